/*
 * Single shared object that reads files from the app's expansion zip and supplies the download
 * settings declared by XPKInfo. The zip is opened lazily by the first reading method called and
 * then reused, chosen by the main and patch version constants. cache copies zip contents into the
 * app cache directory, getInputStream and getAssetFileDescriptor read from the zip directly, and
 * getURI builds a content address for XPKContentProvider. Errors are logged and turn into null
 * results or skipped copies rather than exceptions.
 */
package jargon.android.xpk.cloudy2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.pelreto.android.x.DBG;
import com.pelreto.sony.cloudy2.BaseFragActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class XPK implements XPKInfo
{

	public void cache(Context context, String filename)
	{
		DBG.msg("XPK.cache " + filename);
		try
		{
			assertexpansionzipfile(context);
			ZipResourceFile.ZipEntryRO[] zipentries = expansionzipfile.getEntriesAt(filename);
			// If the zip lists entries under the name, each entry's own file name is cached; if it
			// lists none, the name is cached as a single file.
			if (zipentries != null && zipentries.length > 0)
			{
				for (ZipResourceFile.ZipEntryRO zipentry : zipentries)
				{
					if (zipentry != null)
						_cache(context,zipentry.mFileName);
				}
			}
			else
				_cache(context,filename);
		}
		catch (Exception x)
		{
			DBG.msg(x);
		}
	}
	
	/**
	 * Returns null when the zip cannot be opened or the name cannot be read, so callers must
	 * check.
	 */
	public InputStream getInputStream(Context context, String filename)
	{
		InputStream inputstream = null;
		try
		{
			assertexpansionzipfile(context);
			inputstream = expansionzipfile.getInputStream(filename);
		}
		catch (Exception x)
		{
			DBG.msg(x);
		}
		return inputstream;
	}

	public AssetFileDescriptor getAssetFileDescriptor(Context context, String filename)
	{
		AssetFileDescriptor ad = null;
		try
		{
			assertexpansionzipfile(context);
			ad = expansionzipfile.getAssetFileDescriptor(filename);
		}
		catch (Exception x)
		{
			DBG.msg(x);
		}
		return ad;
	}
	
	public Uri getURI(Context context, String filename)
	{
		Uri uri = null;
		try
		{
			// Needs no zip access: it only joins the provider's base address and the name, so
			// "a/b.png" gives CONTENT_URI followed by "/a/b.png".
			uri = Uri.parse(XPKContentProvider.CONTENT_URI + "/" + filename);
		}
		catch (Exception x)
		{
			DBG.msg(x);
		}
		return uri;
	}
	
	public int getMainVersion()	{ return MAINVERSION; }
	public int getPatchVersion() { return PATCHVERSION; }
	public int getMainFileSize() { return MAINFILESIZE; }
	public int getPatchFileSize() { return PATCHFILESIZE; }
	public String getMainActivityClassName() { return MAINACTIVITYCLASSNAME; }
	public String getPublicKey() { return BASE64PUBLICKEY; }
	public String getAlarmReceiverClassName() { return ALARMRECEIVERCLASSNAME; }
	public byte[] getSalt() { return SALT; }
	
	
	private static final String BASE64PUBLICKEY = "YOUR_BASE64_PUBLIC_KEY";
	private static final String ALARMRECEIVERCLASSNAME = XPKAlarmReceiver.class.getName();
	
	/**
	 * Chunk size for the copy loop in _cache.
	 */
	static final int BUFFER_SIZE = 64 * 1024;
	private static final byte[] SALT = { 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0 };
	/**
	 * These versions select the expansion files opened here and checked by XPKActivity.verify.
	 */
	private static final int MAINVERSION = 10214, PATCHVERSION = 10214;
	/**
	 * Expected byte sizes that XPKActivity.verify passes to its existence and validation checks.
	 */
	private static final int MAINFILESIZE = 98024549, PATCHFILESIZE = 140;
	private static final String MAINACTIVITYCLASSNAME = BaseFragActivity.class.getName();
	
	/**
	 * Set by assertexpansionzipfile and shared by every reader; null until the first successful
	 * open.
	 */
	private ZipResourceFile expansionzipfile;
	
	private XPK()	{ }

	private void assertexpansionzipfile(Context context) throws Exception
	{
		// If opening throws, the field stays null and the next call tries again.
		if (expansionzipfile == null)
		{
			expansionzipfile = APKExpansionSupport.getAPKExpansionZipFile(context,getMainVersion(),getPatchVersion());
		}
	}
		
	private void _cache(Context context, String filename)
	{
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		InputStream is = null;
		BufferedInputStream bis = null;
		File cachefile = null;
		try
		{
			File cachedir = context.getCacheDir();
			cachefile = new File(cachedir,filename);
			// An existing cache file counts as already cached and is never refreshed.
			if (!cachefile.exists())
			{
				// Names containing path separators need their directories created under the cache
				// directory first.
				File parent = cachefile.getParentFile();
				if (!parent.exists())
				{
					parent.mkdirs();
				}
				fos = new FileOutputStream(cachefile);
				bos = new BufferedOutputStream(fos,BUFFER_SIZE);
				is = getInputStream(context,filename);
				bis = new BufferedInputStream(is,BUFFER_SIZE);
				byte[] buffer = new byte[BUFFER_SIZE];
				int nbr;
				while (true)
				{
					nbr = is.read(buffer);
					if (nbr == -1)
						break;
					fos.write(buffer,0,nbr);
				}
				fos.flush();
				DBG.msg("<" + cachefile.getName() + ">");
			}
		}
		catch (Exception x)
		{
			DBG.msg(x);
			// A file opened here and not filled would never be rewritten; it is closed below.
			if (fos != null) cachefile.delete();
		}
		// Each close has its own try, so a failure on one still lets the rest close.
		if (bis != null) try { bis.close(); } catch (Exception ignore) { }
		if (is != null) try { is.close(); } catch (Exception ignore) { }
		if (bos != null) try { bos.close(); } catch (Exception ignore) { }
		if (fos != null) try { fos.close(); } catch (Exception ignore) { }
	}

	/**
	 * The only instance, since the constructor is private; the activity and the downloader service
	 * read settings through it.
	 */
	public static XPK instance = new XPK();
	
}
