/*
 * Tells page.listener that the page has hidden, then clears the thumbnails; page.listener must be
 * non-null, as GuideShowListener checked before hiding.
 */
package com.mx.garralia.multiwindow;

final class ShowGuideTask
        implements Runnable {

    ShowGuideTask(final PostShowGuideTask outer) {
        this.outer = outer;
    }

    final PostShowGuideTask outer;

    @Override
    public final void run() {
        this.outer.listener.page.listener.onHide();
        this.outer.listener.page.clearThumbnails();
    }
}
