package com.mx.garralia.multiwindow;

/**
 * Posted by refreshWindows on old systems: loads the visible cards' thumbnails again after a second.
 */
final class DelayedRefreshTask implements Runnable {
    final MultiWindowController page;

    DelayedRefreshTask(MultiWindowController page) {
        this.page = page;
    }

    @Override
    public void run() {
        MultiWindowController.clearDelayedRefreshTask(page);
        MultiWindowController.loadVisibleWindowViews(page);
    }
}
