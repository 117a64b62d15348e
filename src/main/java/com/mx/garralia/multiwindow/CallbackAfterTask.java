package com.mx.garralia.multiwindow;

final class CallbackAfterTask
        implements Runnable {

    final Runnable callback;
    final MultiWindowController page;

    CallbackAfterTask(final MultiWindowController page, final Runnable callback) {
        this.page = page;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Any exception from refreshWindows is swallowed. The window is then faded out and taken
        // down (HideContainerTask), so show() can open it again; the callback still runs, from
        // finally.
        try {
            this.page.refreshWindows();
        } catch (Exception e) {
        } finally {
            MultiWindowController.fadeOutContainer(this.page);
            if (this.callback != null) {
                this.callback.run();
                return;
            }
        }
    }
}
