/*
 * Expansion-zip content provider whose authority forms CONTENT_URI, the base that XPK.getURI
 * appends file names to.
 */
package jargon.android.xpk.cloudy2;

import android.net.Uri;

public class XPKContentProvider extends APEZProvider
{

	public static final String AUTHORITY = "jargon.android.xpk.cloudy2.XPKContentProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	
	public String getAuthority()
	{
		return AUTHORITY;
	}
	
}
