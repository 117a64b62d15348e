/*
 * Bridges the deck view and MultiWindowController. It hands the deck the live window list and
 * marks entries active or inactive as their cards load and unload. It turns a selection or a
 * dismissal into calls on page.listener. A dismissal also resizes or hides the deck and queues
 * SnapshotCleanupTask on the background executor to drop the closed window's thumbnails.
 */
package com.mx.garralia.multiwindow;

import android.view.View;

import com.mx.garralia.multiwindow.baseui.DeckViewCallback;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.ClientViewGroup;
import com.mx.calnovan.DebugLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class DeckCallbacks
        implements DeckViewCallback {

    DeckCallbacks(final MultiWindowController page) {
        this.page = page;
    }

    final MultiWindowController page;

    @Override
    public final ArrayList<SnapshotEntry> getData() {
        return this.page.windows;
    }

    @Override
    public final void onViewSelected(final Object obj) {
        final SnapshotEntry selected = (SnapshotEntry) obj;
        // The page is hidden before the listener is told which group was picked.
        this.page.hide((Runnable) null);
        final ClientViewGroup selectedView = this.page.clientViews
                .getClientView(selected.groupId);
        this.page.listener.onSelectWindow(selectedView);
    }

    @Override
    public final void loadViewData(
            WeakReference active,
            Object obj2) {
        SnapshotEntry entry = (SnapshotEntry) obj2;
        // active is set before loading; SnapshotHandler binds a capture only while it is still
        // true.
        entry.active = true;
        this.page.loadWindowView(entry, active);
    }

    @Override
    public final void onViewDismissed(final Object obj) {
        final SnapshotEntry entry = (SnapshotEntry) obj;
        final int index = this.page.windows.indexOf(entry);
        // An entry no longer in the list, such as one dismissed twice, is ignored.
        if (index >= 0) {
            this.page.windows.remove(entry);
            final ClientViewGroup groupview = this.page.clientViews
                    .getClientView(entry.groupId);
            this.page.listener.onCloseWindow(groupview,
                    this.page.windows.size() == 0);
            // With one window or none left, the deck is set to GONE and hidden instead of
            // refreshed.
            if ((this.page.windows.size() == 0)
                    || (this.page.windows.size() == 1)) {
                this.page.deckView.setVisibility(View.GONE);
                this.page.hide((Runnable) null);
            } else {
                // Example: with three windows, dismissing one leaves two, so the deck is refreshed
                // and the toolbar shows 2.
                this.page.deckView.refreshChildren();
                this.page.toolBar.setWindowCount(this.page.windows.size());
            }
            BackgroundExecutor.init();
            BackgroundExecutor.execute(new SnapshotCleanupTask(this, entry));
        }
    }

    @Override
    public final void unloadViewData(final Object obj) {
        final SnapshotEntry entry = (SnapshotEntry) obj;
        // Clearing active first makes a capture still waiting in the handler skip binding to this
        // card.
        entry.active = false;
        if ((entry.pendingRunnable != null) && (this.page.deckView != null)) {
            this.page.handler.removeCallbacks(entry.pendingRunnable);
        }

        if ((entry.loadTask != null) && (!entry.loadTask.isCancelled())) {
            DebugLog.debug();
            entry.loadTask.stopLoading();
            entry.loadTask.cancel(true);
        }
    }
}
