/*
 * Resolves a raw video resource id to a Uri through XPK. If any step throws, it logs the error and
 * returns null.
 */
package com.pelreto.sony.cloudy2;

import android.content.Context;
import android.net.Uri;

import com.pelreto.android.x.DBG;

import jargon.android.xpk.cloudy2.XPK;

public class Media {

    // Suppress default constructor for noninstantiability

	private Media() {}

    public static Uri getVideoURI(Context context, int vid) {
    	Uri r = null;
    	
    	try {
	
    		// For example, an entry named intro becomes res/raw/intro.mp4.
    		String uri = "res/raw/" + context.getResources().getResourceEntryName(vid) + ".mp4";
    		r = XPK.instance.getURI(context, uri);
    	} catch (Exception x) {
    		DBG.msg(x);
    		r = null;
    	}
    	return r; 
    }
    
}
