/*
 * Panel callback that acts only when page.listener is set: it either hides the page with a
 * PostShowGuideTask to run afterwards, or asks for a new window.
 */
package com.mx.garralia.multiwindow;

final class GuideShowListener
        implements PanelCallback {

    GuideShowListener(final MultiWindowController page) {
        this.page = page;
    }

    final MultiWindowController page;

    @Override
    public final void onHideRequested() {
        if (this.page.listener != null) {
            this.page.hide(new PostShowGuideTask(this));
        }
    }

    @Override
    public final void onActionRequested() {
        if (this.page.listener != null) {
            this.page.listener.onNewWindow();
        }
    }
}
