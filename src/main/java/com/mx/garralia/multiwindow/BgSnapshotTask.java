/*
 * Waits page.skinDelay milliseconds on its own thread. It then captures the current client view of
 * every group that holds an MxBrowserClientView and writes each capture to disk as a thumbnail. If
 * the page is showing at the end, it sends message 2 to page.handler, the code that
 * SnapshotHandler answers by loading the visible window views.
 */
package com.mx.garralia.multiwindow;

import android.graphics.Bitmap;
import android.os.Message;

import com.mx.garralia.MxBrowserClientView;
import com.mx.braretro.ClientView;
import com.mx.braretro.ClientViewGroup;
import com.mx.calnovan.DebugLog;

final class BgSnapshotTask
        implements Runnable {

    BgSnapshotTask(final MultiWindowController page) {
        this.page = page;
    }

    final MultiWindowController page;

    @Override
    public final void run() {
        try {
        // An interrupt during this sleep jumps to the catch, so nothing is captured and no message
        // is sent.
        Thread.sleep(this.page.skinDelay);
            for (int i = 0; i < this.page.clientViews.getCount(); i++) {
                final ClientViewGroup clientviewgroup = this.page.clientViews
                        .getGroupAt(i);
                final ClientView clientview = clientviewgroup
                        .getCurrentClientView();
                // Groups whose current view is any other kind of ClientView are skipped.
                if ((clientview instanceof MxBrowserClientView)) {
                    final MxBrowserClientView webview = (MxBrowserClientView) clientview;
                    final Bitmap b = this.page.captureView(clientview);
                    final String s = (new StringBuilder(" runablebgsnapshot:"))
                            .append(webview.getUrl()).toString();
                    DebugLog.debug();

                    // The entry only carries url and groupId for writeThumbnailToDisk; it is not
                    // added to page.windows.
                    final SnapshotEntry entry = new SnapshotEntry(this.page);
                    entry.url = webview.getUrl();
                    entry.groupId = webview.getGroupId();
                    MultiWindowController.writeThumbnailToDisk(this.page, entry, b);
                }
            }

            if (this.page.showing) {
                final Message msg = new Message();
                msg.what = 2;
                this.page.handler.sendMessage(msg);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
