/*
 * Scales a tab's snapshot with scaleForThumbnail and writes the result to disk under the tab's
 * group id and url; the memory cache and page.windows are left untouched.
 */
package com.mx.garralia.multiwindow;

import android.graphics.Bitmap;

import com.mx.garralia.BrowserTab;
import com.mx.calnovan.DebugLog;

final class SnapshotUpdateTask
        implements Runnable {

    final MultiWindowController page;
    final BrowserTab view;
    final Bitmap snapshot;

    SnapshotUpdateTask(final MultiWindowController page, final BrowserTab view,
            final Bitmap snapshot) {
        this.page = page;
        this.view = view;
        this.snapshot = snapshot;
    }

    @Override
    public final void run() {
        // A null tab or bitmap makes the run do nothing.
        if ((this.view != null) && (this.snapshot != null)) {
            // groupId is read once here and reused as the entry's key.
            final String skey = this.view.getGroupId();
            final String s = (new StringBuilder(
                    "MultiWindowPage updateWebViewSnapshot:"))
                    .append(this.view.getUrl())
                    .append(" ")
                    .append(this.view.getGroupId())
                    .append(" width:")
                    .append(this.snapshot.getWidth())
                    .append(" height:")
                    .append(this.snapshot.getHeight()).toString();
            DebugLog.debug();
            final Bitmap snapshot = MultiWindowController.scaleForThumbnail(this.page, this.snapshot);
            // A null result from scaling skips the write.
            if (snapshot != null) {
                final SnapshotEntry entry = new SnapshotEntry(this.page);
                entry.groupId = skey;
                entry.url = this.view.getUrl();
                MultiWindowController.writeThumbnailToDisk(this.page, entry,
                        snapshot);
            }
        }
    }
}
