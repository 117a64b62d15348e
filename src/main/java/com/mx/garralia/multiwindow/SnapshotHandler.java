/*
 * Handles two messages for the multi-window page. Message 1 captures one window's current client
 * view. If that window's card is still alive and bound, it shows the image on the card and stores
 * it in the memory and disk thumbnail caches. Message 2 loads the visible window views.
 */
package com.mx.garralia.multiwindow;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.mx.garralia.multiwindow.baseui.DeckChildView;
import com.mx.braretro.ClientView;
import com.mx.braretro.ClientViewGroup;

import java.lang.ref.WeakReference;

final class SnapshotHandler
        extends Handler {

    SnapshotHandler(final MultiWindowController page) {
        this.page = page;
    }

    final MultiWindowController page;

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1 :
                // msg.obj must be a WeakReference to the card and msg.arg1 an index into
                // page.windows; an index outside the list throws.
                final WeakReference<DeckChildView<SnapshotEntry>> active = (WeakReference) msg.obj;
                final int index = msg.arg1;
                final SnapshotEntry entry = this.page.windows.get(index);
                // A collected card, or an entry marked inactive by unloadViewData, stops the work
                // before any capture.
                if ((active.get() != null) && entry.active) {
                    final ClientViewGroup clientviewgroup = this.page.clientViews
                            .getClientView(entry.groupId);
                    final ClientView clientview1 = clientviewgroup
                            .getCurrentClientView();
                    final Bitmap b = this.page.captureView(clientview1);
                    if (entry.active) {
                        final DeckChildView<SnapshotEntry> view = active.get();
                        final String s = entry.title;
                        final int abyte = entry.position;
                        // bindThumbnail ignores the image unless the card's key still equals this
                        // entry.
                        view.bindThumbnail(entry, b, s);
                        final String skey = MultiWindowController.resolveGroupId(
                                entry.url, entry.groupId);
                        this.page.thumbnailCache.put(skey, b);
                        MultiWindowController.writeThumbnailToDisk(this.page, entry, b);
                    }
                }

                break;

            case 2 :
                MultiWindowController.loadVisibleWindowViews(this.page);
                break;

            default:
                break;
        }
    }
}
