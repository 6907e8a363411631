package jargon.android.xpk.cloudy2;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

/**
 * Read-only view of one or more zip files (the main expansion file, then any patch laid over it)
 * as a single tree of entries. The central directory is read once; entry data is read on demand.
 */
public class ZipResourceFile
{

	public ZipResourceFile(String zipfilename) throws IOException
	{
		addPatchFile(zipfilename);
	}

	/**
	 * Entries of a later file replace those of the same name from earlier files.
	 */
	public void addPatchFile(String zipfilename) throws IOException
	{
		File file = new File(zipfilename);
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try
		{
			// End of central directory record: 22 bytes plus a comment of up to 64 KiB.
			long length = raf.length();
			int tail = (int) Math.min(length, EOCD_SIZE + 0xFFFF);
			byte[] buffer = new byte[tail];
			raf.seek(length - tail);
			raf.readFully(buffer);
			int eocd = -1;
			for (int i = tail - EOCD_SIZE; i >= 0 && eocd < 0; i--)
			{
				if (int32(buffer, i) == EOCD_SIGNATURE)
					eocd = i;
			}
			if (eocd < 0)
				throw new ZipException("not a zip file: " + zipfilename);
			int count = int16(buffer, eocd + 10);
			long cdsize = int32(buffer, eocd + 12) & 0xFFFFFFFFL, cdoffset = int32(buffer, eocd + 16) & 0xFFFFFFFFL;
			byte[] cd = new byte[(int) cdsize];
			raf.seek(cdoffset);
			raf.readFully(cd);
			byte[] local = new byte[LOCAL_HEADER_SIZE];
			int p = 0;
			for (int n = 0; n < count; n++)
			{
				if (p + CD_HEADER_SIZE > cd.length || int32(cd, p) != CD_SIGNATURE)
					throw new ZipException("bad central directory: " + zipfilename);
				int namelength = int16(cd, p + 28), extralength = int16(cd, p + 30), commentlength = int16(cd, p + 32);
				ZipEntryRO entry = new ZipEntryRO(zipfilename, file, new String(cd, p + CD_HEADER_SIZE, namelength, StandardCharsets.UTF_8));
				entry.mMethod = int16(cd, p + 10);
				entry.mCRC32 = int32(cd, p + 16) & 0xFFFFFFFFL;
				entry.mCompressedLength = int32(cd, p + 20) & 0xFFFFFFFFL;
				entry.mUncompressedLength = int32(cd, p + 24) & 0xFFFFFFFFL;
				long localoffset = int32(cd, p + 42) & 0xFFFFFFFFL;
				// The data follows the local header, whose name and extra field may differ in
				// length from the central directory's.
				raf.seek(localoffset);
				raf.readFully(local);
				if (int32(local, 0) != LOCAL_SIGNATURE)
					throw new ZipException("bad local header: " + zipfilename + "@" + entry.mFileName);
				entry.mOffset = localoffset + LOCAL_HEADER_SIZE + int16(local, 26) + int16(local, 28);
				// Folders are not resources; only files go in the tree.
				if (!entry.mFileName.endsWith("/"))
					entries.put(entry.mFileName, entry);
				p += CD_HEADER_SIZE + namelength + extralength + commentlength;
			}
		}
		finally
		{
			raf.close();
		}
	}

	public ZipEntryRO[] getAllEntries()
	{
		return entries.values().toArray(new ZipEntryRO[0]);
	}

	/**
	 * Every entry below the folder path, at any depth; empty when there is none.
	 */
	public ZipEntryRO[] getEntriesAt(String path)
	{
		String folder = path.endsWith("/") ? path : path + "/";
		List<ZipEntryRO> found = new ArrayList<ZipEntryRO>();
		for (ZipEntryRO entry : entries.values())
		{
			if (entry.mFileName.startsWith(folder))
				found.add(entry);
		}
		return found.toArray(new ZipEntryRO[0]);
	}

	/**
	 * The uncompressed bytes of a stored or deflated entry, or null when there is no such entry.
	 */
	public InputStream getInputStream(String entrypath) throws IOException
	{
		ZipEntryRO entry = entries.get(entrypath);
		if (entry == null)
			return null;
		FileInputStream fis = new FileInputStream(entry.mFile);
		fis.getChannel().position(entry.mOffset);
		InputStream data = new BoundedInputStream(fis, entry.mCompressedLength);
		if (entry.isUncompressed())
			return data;
		if (entry.mMethod != DEFLATED)
		{
			data.close();
			throw new ZipException("unsupported compression method " + entry.mMethod + ": " + entrypath);
		}
		final Inflater inflater = new Inflater(true);
		return new InflaterInputStream(data, inflater, XPK.BUFFER_SIZE)
		{
			public void close() throws IOException
			{
				super.close();
				inflater.end();
			}
		};
	}

	/**
	 * A descriptor over the zip file at the entry's data, or null when the entry is missing or
	 * compressed (only stored data can be read in place).
	 */
	public AssetFileDescriptor getAssetFileDescriptor(String entrypath) throws IOException
	{
		ZipEntryRO entry = entries.get(entrypath);
		if (entry == null || !entry.isUncompressed())
			return null;
		ParcelFileDescriptor pfd = ParcelFileDescriptor.open(entry.mFile, ParcelFileDescriptor.MODE_READ_ONLY);
		return new AssetFileDescriptor(pfd, entry.mOffset, entry.mUncompressedLength);
	}

	public static class ZipEntryRO
	{
		public final String mFileName;
		public long mCRC32;
		public long mUncompressedLength;
		public long mCompressedLength;
		/**
		 * Where the entry's data starts in its zip file.
		 */
		public long mOffset;
		public int mMethod;

		private final String mZipFileName;
		private final File mFile;

		ZipEntryRO(String zipfilename, File file, String filename)
		{
			mZipFileName = zipfilename;
			mFile = file;
			mFileName = filename;
		}

		public boolean isUncompressed()
		{
			return mMethod == STORED;
		}

		public String getZipFileName()
		{
			return mZipFileName;
		}
	}

	/**
	 * Ends after the given number of bytes, so a stored entry stops at its own data.
	 */
	private static class BoundedInputStream extends FilterInputStream
	{
		private long remaining;

		BoundedInputStream(InputStream in, long length)
		{
			super(in);
			remaining = length;
		}

		public int read() throws IOException
		{
			if (remaining <= 0)
				return -1;
			int b = in.read();
			if (b >= 0)
				remaining--;
			return b;
		}

		public int read(byte[] buffer, int offset, int length) throws IOException
		{
			if (remaining <= 0)
				return -1;
			int nbr = in.read(buffer, offset, (int) Math.min(length, remaining));
			if (nbr > 0)
				remaining -= nbr;
			return nbr;
		}

		public long skip(long n) throws IOException
		{
			long skipped = in.skip(Math.min(n, remaining));
			remaining -= skipped;
			return skipped;
		}

		public int available() throws IOException
		{
			return (int) Math.min(in.available(), remaining);
		}
	}

	private static int int16(byte[] b, int i)
	{
		return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8;
	}

	private static int int32(byte[] b, int i)
	{
		return int16(b, i) | int16(b, i + 2) << 16;
	}

	private static final int STORED = 0, DEFLATED = 8;
	private static final int EOCD_SIGNATURE = 0x06054b50, CD_SIGNATURE = 0x02014b50, LOCAL_SIGNATURE = 0x04034b50;
	private static final int EOCD_SIZE = 22, CD_HEADER_SIZE = 46, LOCAL_HEADER_SIZE = 30;

	private final Map<String, ZipEntryRO> entries = new LinkedHashMap<String, ZipEntryRO>();

}
