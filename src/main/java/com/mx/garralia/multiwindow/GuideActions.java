/*
 * Handles the guide page's two actions: confirm asks page.listener, when set, to close all
 * windows; close hides the page and stores true under "inner_guide_page_show".
 */
package com.mx.garralia.multiwindow;

import com.mx.garralia.preferences.BrowserSettings;

final class GuideActions
        implements GuidePageCallback {

    GuideActions(final MultiWindowController page) {
        this.page = page;
    }

    final MultiWindowController page;

    @Override
    public final void onConfirm() {
        if (this.page.listener != null) {
            this.page.listener.onCloseAll();
        }
    }

    @Override
    public final void onClose() {
        this.page.hide((Runnable) null);
        BrowserSettings.getInstance().putBoolean2("inner_guide_page_show",
                true);
    }
}
