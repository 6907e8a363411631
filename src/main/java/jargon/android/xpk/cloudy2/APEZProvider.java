/*
 * Serves expansion-file entries through a content provider: openAssetFile turns the uri path into
 * an entry path and asks XPK for a descriptor, throwing FileNotFoundException when none comes
 * back. Queries and types answer null, writes throw UnsupportedOperationException, and a subclass
 * supplies only getAuthority.
 */
package jargon.android.xpk.cloudy2;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;

/**
 * Read-only provider of the expansion zip's stored entries: content://authority/entry/path opens
 * the entry entry/path in place, e.g. for MediaPlayer and VideoView.
 */
public abstract class APEZProvider extends ContentProvider
{

	public abstract String getAuthority();

	public boolean onCreate()
	{
		// Nothing is opened at startup; the expansion file is reached only when a file is asked
		// for.
		return true;
	}

	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
	{
		String path = uri.getPath();
		if (path != null && path.startsWith("/"))
			path = path.substring(1);
		AssetFileDescriptor ad = XPK.instance.getAssetFileDescriptor(getContext(), path);
		if (ad == null)
			throw new FileNotFoundException(uri.toString());
		return ad;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionargs, String sortorder)
	{
		return null;
	}

	public String getType(Uri uri)
	{
		return null;
	}

	public Uri insert(Uri uri, ContentValues values)
	{
		throw new UnsupportedOperationException("read-only");
	}

	public int delete(Uri uri, String selection, String[] selectionargs)
	{
		throw new UnsupportedOperationException("read-only");
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionargs)
	{
		throw new UnsupportedOperationException("read-only");
	}

}
