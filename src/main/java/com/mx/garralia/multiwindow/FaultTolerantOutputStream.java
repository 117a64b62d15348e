/*
 * Wraps a cache editor's output stream so that its writer never sees an IOException: each failing
 * close, flush or write is caught and passed to CacheEditor.abortOnError for that editor instead.
 */
package com.mx.garralia.multiwindow;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class FaultTolerantOutputStream extends FilterOutputStream {
	final CacheEditor editor;

	FaultTolerantOutputStream(CacheEditor paramEditor, OutputStream paramOutputStream, byte paramByte) {
		this(paramEditor, paramOutputStream);
	}

	/**
	 * Wraps the stream so that I/O failures are reported to the editor instead of being thrown.
	 */
	private FaultTolerantOutputStream(CacheEditor paramEditor, OutputStream paramOutputStream) {
		super(paramOutputStream);
		this.editor = paramEditor;
	}

	@Override
	public final void close() {
		try {
			this.out.close();
			return;
		} catch (IOException localIOException) {
			// The exception itself is dropped; the editor is the only place the failure shows.
			CacheEditor.abortOnError(this.editor);
		}
	}

	@Override
	public final void flush() {
		try {
			this.out.flush();
			return;
		} catch (IOException localIOException) {
			CacheEditor.abortOnError(this.editor);
		}
	}

	@Override
	public final void write(int paramInt) {
		try {
			this.out.write(paramInt);
			return;
		} catch (IOException localIOException) {
			CacheEditor.abortOnError(this.editor);
		}
	}

	@Override
	public final void write(byte[] paramArrayOfByte, int paramInt1, int paramInt2) {
		try {
			// Forwards the whole range at once instead of FilterOutputStream's default of one
			// write call per byte.
			this.out.write(paramArrayOfByte, paramInt1, paramInt2);
			return;
		} catch (IOException localIOException) {
			CacheEditor.abortOnError(this.editor);
		}
	}
}
