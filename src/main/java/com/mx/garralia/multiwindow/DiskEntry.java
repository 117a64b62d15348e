/*
 * Per-key record for a disk cache entry: its key, one recorded length per value slot, whether a
 * committed version exists, the current editor and a sequence number. It builds committed and
 * temporary file names in the cache directory and moves lengths between their journal text form
 * and longs.
 */
package com.mx.garralia.multiwindow;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

final class DiskEntry {
	final DiskCache cache;
	CacheEditor editor;
	final String key;
	final long[] lengths;
	boolean readable;
	long sequenceNumber;

	DiskEntry(DiskCache paramDiskCache, String paramString, byte paramByte) {
		this(paramDiskCache, paramString);
	}

	/**
	 * The field count must equal the cache's valueCount; a count mismatch or a non-numeric field
	 * raises an IOException quoting the whole line.
	 */
	static void setLengths(DiskEntry paramDiskEntry, String[] paramArrayOfString) throws IOException {
		if (paramArrayOfString.length != paramDiskEntry.cache.valueCount) {
			throw unexpectedJournalLine(paramArrayOfString);
		}
		int i = 0;
		try {
			for (; i < paramArrayOfString.length; i++) {
				paramDiskEntry.lengths[i] = Long.parseLong(paramArrayOfString[i]);
			}
			return;
		} catch (NumberFormatException localNumberFormatException) {
			throw unexpectedJournalLine(paramArrayOfString);
		}
	}

	static boolean markReadable(DiskEntry paramDiskEntry) {
		paramDiskEntry.readable = true;
		return true;
	}

	private DiskEntry(DiskCache paramDiskCache, String paramString) {
		this.cache = paramDiskCache;
		this.key = paramString;
		this.lengths = new long[paramDiskCache.valueCount];
	}

	private static IOException unexpectedJournalLine(String[] paramArrayOfString)
			throws IOException {
		throw new IOException("unexpected journal line: " + Arrays.toString(paramArrayOfString));
	}

	/**
	 * Slot 0 of key abc is the file abc.0 in the cache directory; getDirtyFile adds .tmp, giving
	 * abc.0.tmp.
	 */
	public final File getCleanFile(int paramInt) {
		return new File(this.cache.directory, this.key + "." + paramInt);
	}

	public final File getDirtyFile(int paramInt) {
		return new File(this.cache.directory, this.key + "." + paramInt + ".tmp");
	}

	public final String lengthsToString() {
		StringBuilder localStringBuilder = new StringBuilder();
		long[] arrayOfLong = this.lengths;
		int i = arrayOfLong.length;
		for (int j = 0;; j++) {
			if (j >= i)
				return localStringBuilder.toString();
			long l = arrayOfLong[j];
			// Every length gets a leading space, so lengths 12 and 7 give " 12 7".
			localStringBuilder.append(' ').append(l);
		}
	}
}
