/*
 * Decodes image assets into Drawables, reading the app's packaged assets first. It falls back to
 * the expansion pack under an "assets/" prefix when the asset cannot be opened or reports nothing
 * available. loadImageAsync runs the same load on a new thread and calls the callback there, not
 * on the UI thread.
 */
package com.pelreto.android.x;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import jargon.android.xpk.cloudy2.XPK;

import java.io.IOException;
import java.io.InputStream;

public class Assets {
	
	public static interface AsyncCallback {
		void onFinishLoading(Drawable drawable);
	}

	public static Drawable loadImage(final Context context, final String asset) {
		return loadImage(context, asset, null);
	}

	public static Drawable loadImage(final Context context, final String asset, final Resources res) {
		Drawable picasset = null;
		// A null asset name skips loading and returns null.
		if (asset!=null) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inInputShareable = true;
			options.inPurgeable = true;
			InputStream is;
			try {// ...first preference is the packaged assets, else the expansion pack
				is = context.getAssets().open(asset);
				if (is.available()>0)
					;
				else {
					is.close();
					throw new IOException();
				}
			} catch (final IOException x) {
				is = XPK.instance.getInputStream(context, "assets/" + asset);
			}
			try {
				final Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
				picasset = new BitmapDrawable(res, bitmap);
				is.close();
			}
			catch (final Exception x) {
				DBG.msg(x);
			}
		}
		return picasset;
	}

	public static void loadImageAsync(final Context context, final String asset, final AsyncCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (callback!=null)
					callback.onFinishLoading(loadImage(context, asset));
			}
		}).start();
	}
}
