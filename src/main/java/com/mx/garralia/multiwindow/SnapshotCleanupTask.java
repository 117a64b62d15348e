/*
 * Background job, queued by DeckCallbacks when a window is dismissed, that removes the window's
 * thumbnail from the memory cache and, if a disk cache exists, from the disk cache.
 */
package com.mx.garralia.multiwindow;

import com.mx.calnovan.UrlUtils;

import java.io.IOException;

final class SnapshotCleanupTask
        implements Runnable {

    SnapshotCleanupTask(final DeckCallbacks callbacks,
            final SnapshotEntry item) {
        this.callbacks = callbacks;
        this.item = item;
    }

    final DeckCallbacks callbacks;
    final SnapshotEntry item;

    @Override
    public final void run() {
        final MultiWindowController page = this.callbacks.page;
        // The key is resolved from url and groupId the same way SnapshotHandler resolves it when
        // storing a capture, so the removal hits the stored entry.
        final String s = MultiWindowController.resolveGroupId(this.item.url,
                this.item.groupId);
        // A resolved key equal to "1" is left in both caches.
        if (!s.equals("1")) {
            try {
                this.callbacks.page.thumbnailCache
                        .remove(s);
                if ((this.callbacks.page.thumbnailDiskCache != null)) {
                    // The disk entry is keyed by a hash of the resolved key's bytes; the memory
                    // entry uses the resolved key itself.
                    final String hash = UrlUtils.hashKey(s.getBytes());
                    this.callbacks.page.thumbnailDiskCache.remove(hash);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return;
    }
}
