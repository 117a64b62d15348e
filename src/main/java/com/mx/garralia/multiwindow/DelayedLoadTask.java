package com.mx.garralia.multiwindow;

/**
 * Posted when the current window shows the home page: after a second the layout counts as
 * changed, so the current card gets its captured thumbnail instead of the placeholder.
 */
final class DelayedLoadTask implements Runnable {
    final MultiWindowController page;

    DelayedLoadTask(MultiWindowController page) {
        this.page = page;
    }

    @Override
    public void run() {
        MultiWindowController.clearDelayedLoadTask(page);
        MultiWindowController.markLayoutChanged(page);
        MultiWindowController.loadVisibleWindowViews(page);
    }
}
