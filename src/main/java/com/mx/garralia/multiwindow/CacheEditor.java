/*
 * Edits one DiskCache entry: newOutputStream writes to the entry's dirty file, and commit or abort
 * hands the outcome to the cache's completeEdit, which promotes or deletes that file. A write
 * error flagged through abortOnError turns commit into a failed edit followed by removing the key.
 */
package com.mx.garralia.multiwindow;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes one entry of the DiskCache into its dirty file; commit makes it the clean value, or
 * drops the entry when a write failed.
 */
public final class CacheEditor {
    final DiskCache cache;
    final DiskEntry entry;
    boolean hasErrors;

    CacheEditor(DiskCache cache, DiskEntry entry) {
        this.cache = cache;
        this.entry = entry;
    }

    static void abortOnError(CacheEditor editor) {
        editor.hasErrors = true;
    }

    public OutputStream newOutputStream() throws IOException {
        synchronized (cache) {
            // An editor whose edit already completed no longer owns the entry and may not write.
            if (entry.editor != this) {
                throw new IllegalStateException();
            }
            try {
                return new FaultTolerantOutputStream(this, new FileOutputStream(entry.getDirtyFile(0)), (byte) 0);
            } catch (FileNotFoundException e) {
                // The cache directory may have been deleted since opening; it is recreated and the
                // open tried once more.
                cache.directory.mkdirs();
                return new FaultTolerantOutputStream(this, new FileOutputStream(entry.getDirtyFile(0)), (byte) 0);
            }
        }
    }

    public void commit() throws IOException {
        if (hasErrors) {
            cache.completeEdit(this, false);
            // Also drops any earlier clean value, so a failed write leaves no older thumbnail
            // behind.
            cache.remove(entry.key);
        } else {
            cache.completeEdit(this, true);
        }
    }

    public void abort() throws IOException {
        cache.completeEdit(this, false);
    }
}
