/*
 * Tears the multi-window page down. It empties the container and detaches it from the window
 * manager, destroys the guide page, and cancels the delayed refresh and load tasks along with
 * every window's load task and pending runnable. It then drops the views, the window list and the
 * in-memory thumbnails. deckView and container must be non-null on entry, since they are used
 * without checks and are left null afterwards.
 */
package com.mx.garralia.multiwindow;

final class ClearStateTask
        implements Runnable {

    ClearStateTask(final MultiWindowController page) {
        this.page = page;
    }

    final MultiWindowController page;

    @Override
    public final void run() {
        this.page.deckView.removeAllViews();
        this.page.container.removeAllViews();
        this.page.windowManager.removeView(this.page.container);

        if (this.page.guidePage != null) {
            this.page.guidePage.destroy();
            this.page.guidePage = null;
        }

        if (this.page.delayedRefreshTask != null) {
            // The delayed tasks are removed from deckView's queue here, before deckView is set to
            // null further down.
            this.page.deckView.removeCallbacks(this.page.delayedRefreshTask);
            MultiWindowController.clearDelayedRefreshTask(this.page);
        }

        if (this.page.delayedLoadTask != null) {
            this.page.deckView.removeCallbacks(this.page.delayedLoadTask);
            MultiWindowController.clearDelayedLoadTask(this.page);
        }

        for (int i = 0; i < this.page.windows.size(); i++) {
            final SnapshotEntry entry = this.page.windows.get(i);
            if (entry.loadTask != null) {
                entry.loadTask.stopLoading();
                entry.loadTask.cancel(true);
            }

            if (entry.pendingRunnable != null) {
                this.page.handler.removeCallbacks(entry.pendingRunnable);
                entry.pendingRunnable = null;
            }
        }
        this.page.container = null;
        this.page.toolBar = null;
        this.page.deckView = null;
        this.page.windows.clear();
        this.page.thumbnailCache.evictAll();
    }
}
