/*
 * Read-only view of one disk-cache entry: it holds the entry's key, sequence number and input
 * streams, hands out the first stream for reading, and closes all of its streams together.
 */
package com.mx.garralia.multiwindow;

import java.io.Closeable;
import java.io.InputStream;

public final class CacheSnapshot implements Closeable {
	final DiskCache cache;
	private final String key;
	private final long sequenceNumber;
	private final InputStream[] streams;

	CacheSnapshot(DiskCache paramDiskCache, String paramString, long paramLong,
			InputStream[] paramArrayOfInputStream, byte paramByte) {
		this(paramDiskCache, paramString, paramLong, paramArrayOfInputStream);
	}

	private CacheSnapshot(DiskCache paramDiskCache, String paramString, long paramLong,
			InputStream[] paramArrayOfInputStream) {
		this.cache = paramDiskCache;
		this.key = paramString;
		this.sequenceNumber = paramLong;
		this.streams = paramArrayOfInputStream;
	}

	@Override
	public final void close() {
		InputStream[] arrayOfInputStream = this.streams;
		int i = arrayOfInputStream.length;
		// Passes each stream in turn to DiskCache.closeQuietly; read nothing from getStream after
		// this.
		for (int j = 0;; j++) {
			if (j >= i)
				return;
			DiskCache.closeQuietly(arrayOfInputStream[j]);
		}
	}

	public final InputStream getStream() {
		// Only the first stream is exposed; an empty stream array would throw here.
		return this.streams[0];
	}
}
