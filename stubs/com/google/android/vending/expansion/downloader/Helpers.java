// Stand-in for the Google Play APK expansion downloader library (Helpers): expansion file names
// and where they are kept.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers
{

	public static String getExpansionAPKFileName(Context c, boolean main, int versioncode)
	{
		return (main ? "main." : "patch.") + versioncode + "." + c.getPackageName() + ".obb";
	}

	public static String getSaveFilePath(Context c)
	{
		return Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName();
	}

	public static String generateSaveFileName(Context c, String filename)
	{
		return getSaveFilePath(c) + File.separator + filename;
	}

	/**
	 * True when the file is there with exactly filesize bytes; a file of another size is deleted
	 * when deleteonmismatch is set.
	 */
	public static boolean doesFileExist(Context c, String filename, long filesize, boolean deleteonmismatch)
	{
		File file = new File(generateSaveFileName(c, filename));
		if (file.exists())
		{
			if (file.length() == filesize)
				return true;
			if (deleteonmismatch)
				file.delete();
		}
		return false;
	}

	private Helpers() { }

}
