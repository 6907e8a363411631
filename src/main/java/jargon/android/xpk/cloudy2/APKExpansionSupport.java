package jargon.android.xpk.cloudy2;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;

/**
 * Opens the expansion files where the downloader keeps them.
 */
public class APKExpansionSupport
{

	/**
	 * The main file, with the patch laid over it when there is one. Throws when the main file is
	 * missing or either file is not a zip.
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainversion, int patchversion) throws IOException
	{
		String main = Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, true, mainversion));
		String patch = Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, false, patchversion));
		ZipResourceFile zipresourcefile = new ZipResourceFile(main);
		if (new File(patch).exists())
			zipresourcefile.addPatchFile(patch);
		return zipresourcefile;
	}

	private APKExpansionSupport() { }

}
