package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the expansion-file zip reader, which no registry here serves. It reads each
 * zip's central directory and hands out an AssetFileDescriptor over an entry's own bytes inside
 * the zip, which is how media players read them: entries must be stored, not compressed.
 */
public class ZipResourceFile {

	static class Entry {
		File zip;
		long offset;
		long length;
	}

	final Map<String, Entry> entries = new HashMap<String, Entry>();

	/**
	 * Adds a zip's entries; a later file's entry replaces an earlier one of the same name.
	 */
	void addPatchFile(File zipFile) throws IOException {
		try (RandomAccessFile f = new RandomAccessFile(zipFile, "r")) {
			// The end-of-central-directory record is the last 22 bytes, less any comment after it
			int tail = (int) Math.min(f.length(), 22 + 0xffff);
			ByteBuffer end = Read(f, f.length() - tail, tail);
			int at = tail - 22;
			while (at >= 0 && end.getInt(at) != 0x06054b50)
				at--;
			if (at < 0)
				throw new IOException(zipFile + " is not a zip file");

			int count = end.getShort(at + 10) & 0xffff;
			ByteBuffer dir = Read(f, end.getInt(at + 16) & 0xffffffffL, end.getInt(at + 12));

			for (int i = 0, p = 0; i < count; i++) {
				if (dir.getInt(p) != 0x02014b50)
					throw new IOException(zipFile + ": broken central directory");
				int nameLength = dir.getShort(p + 28) & 0xffff;
				int extraLength = dir.getShort(p + 30) & 0xffff;
				int commentLength = dir.getShort(p + 32) & 0xffff;
				byte[] name = new byte[nameLength];
				dir.position(p + 46);
				dir.get(name);

				Entry e = new Entry();
				e.zip = zipFile;
				e.length = dir.getInt(p + 20) & 0xffffffffL;
				// The data follows the entry's local header, whose name and extra fields may differ
				long local = dir.getInt(p + 42) & 0xffffffffL;
				ByteBuffer header = Read(f, local, 30);
				e.offset = local + 30 + (header.getShort(26) & 0xffff) + (header.getShort(28) & 0xffff);
				entries.put(new String(name, "UTF-8"), e);

				p += 46 + nameLength + extraLength + commentLength;
			}
		}
	}

	static ByteBuffer Read(RandomAccessFile f, long position, int length) throws IOException {
		byte[] bytes = new byte[length];
		f.seek(position);
		f.readFully(bytes);
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * The entry's bytes within its zip, or null when there is no such entry.
	 */
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
		Entry e = entries.get(assetPath);
		if (e == null)
			return null;
		try {
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(e.zip, ParcelFileDescriptor.MODE_READ_ONLY);
			// A compressed entry still gets a descriptor here, over its compressed bytes, whereas
			// the library returns null for any entry that is not stored.
			return new AssetFileDescriptor(pfd, e.offset, e.length);
		} catch (IOException ex) {
			return null;
		}
	}
}
