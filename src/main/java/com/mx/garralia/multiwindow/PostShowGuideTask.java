/*
 * Run as the hide callback, it posts a ShowGuideTask to page.handler so that work runs on a later
 * turn of the handler's queue.
 */
package com.mx.garralia.multiwindow;

final class PostShowGuideTask
        implements Runnable {

    PostShowGuideTask(final GuideShowListener listener) {
        this.listener = listener;
    }

    final GuideShowListener listener;

    @Override
    public final void run() {
        this.listener.page.handler.post(new ShowGuideTask(this));
    }
}
