package com.mx.garralia.multiwindow;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;

import com.mx.garralia.multiwindow.baseui.DeckChildView;

import java.lang.ref.WeakReference;

/**
 * Loads one card's thumbnail from the disk cache and binds it with the title (a window with none
 * gets the placeholder). The current window instead gets a live capture: a SnapshotHandler message
 * (what 1, the card, the window's index) posted as the entry's pendingRunnable.
 */
final class ThumbLoadTask extends AsyncTask<String, Void, Bitmap> {
    final MultiWindowController page;
    final WeakReference<DeckChildView<SnapshotEntry>> view;
    final SnapshotEntry entry;
    private volatile boolean stopped;

    ThumbLoadTask(MultiWindowController page, WeakReference<DeckChildView<SnapshotEntry>> view, SnapshotEntry entry) {
        this.page = page;
        this.view = view;
        this.entry = entry;
    }

    final void stopLoading() {
        stopped = true;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        if (stopped || entry.viewHash == page.currentHashCode) {
            return null;
        }
        return MultiWindowController.loadThumbnailFromDisk(page, entry);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        DeckChildView<SnapshotEntry> card = view.get();
        if (stopped || card == null || !entry.active) {
            return;
        }
        if (bitmap != null) {
            card.bindThumbnail(entry, bitmap, entry.title);
            return;
        }
        if (entry.viewHash != page.currentHashCode) {
            card.bindThumbnail(entry, null, entry.title);
            return;
        }
        final int index = page.windows.indexOf(entry);
        if (index >= 0) {
            entry.pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    entry.pendingRunnable = null;
                    if (page.windows.indexOf(entry) != index) {
                        return;
                    }
                    page.handler.sendMessage(Message.obtain(page.handler, 1, index, 0, view));
                }
            };
            page.handler.post(entry.pendingRunnable);
        }
    }
}
