package com.mx.garralia.multiwindow;

/**
 * Posted by fadeOutContainer once the window is transparent: tears the overview down.
 */
final class HideContainerTask implements Runnable {
    final MultiWindowController page;

    HideContainerTask(MultiWindowController page) {
        this.page = page;
    }

    @Override
    public void run() {
        if (page.container != null) {
            new ClearStateTask(page).run();
        }
    }
}
