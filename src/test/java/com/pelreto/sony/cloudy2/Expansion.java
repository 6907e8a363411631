package com.pelreto.sony.cloudy2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import jargon.android.xpk.cloudy2.XPK;

/**
 * Places the main expansion file as a user side-loading it would: a zip of exactly the size the
 * app expects, holding the files under src/test/xpk (entries named by their path there) and a
 * stored pad entry that makes up the size.
 */
public final class Expansion {
	static final File CONTENT = new File("src/test/xpk");

	private Expansion() {}

	public static File place(Context context) throws IOException {
		forget();
		final File file = new File(Helpers.generateSaveFileName(context,
				Helpers.getExpansionAPKFileName(context, true, XPK.instance.getMainVersion())));
		file.getParentFile().mkdirs();
		write(file, 0);
		write(file, XPK.instance.getMainFileSize() - file.length());
		return file;
	}

	/** XPK keeps the first zip it opens for the life of the process; each test starts without it. */
	public static void forget() {
		try {
			final java.lang.reflect.Field field = XPK.class.getDeclaredField("expansionzipfile");
			field.setAccessible(true);
			field.set(XPK.instance, null);
		} catch (ReflectiveOperationException x) {
			throw new IllegalStateException(x);
		}
	}

	private static void write(File file, long pad) throws IOException {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			add(zip, CONTENT, "");
			stored(zip, "pad", new byte[(int) pad]);
		}
	}

	private static void add(ZipOutputStream zip, File dir, String prefix) throws IOException {
		final File[] files = dir.listFiles();
		if (files == null)
			return;
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory())
				add(zip, f, prefix + f.getName() + "/");
			else
				stored(zip, prefix + f.getName(), Files.readAllBytes(f.toPath()));
		}
	}

	/** Videos are read through a file descriptor at the entry's offset, so every entry is stored. */
	private static void stored(ZipOutputStream zip, String name, byte[] data) throws IOException {
		final ZipEntry entry = new ZipEntry(name);
		final CRC32 crc = new CRC32();
		crc.update(data);
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(data.length);
		entry.setCompressedSize(data.length);
		entry.setCrc(crc.getValue());
		zip.putNextEntry(entry);
		zip.write(data);
		zip.closeEntry();
	}
}
