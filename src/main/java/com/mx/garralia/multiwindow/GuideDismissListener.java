/*
 * When the guide is dismissed, stores true under "inner_guide_page_show", the same preference
 * GuideActions.onClose writes, without hiding the page.
 */
package com.mx.garralia.multiwindow;

import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.widget.GuideListener;

final class GuideDismissListener
        implements GuideListener {

    GuideDismissListener(final MultiWindowController page) {
        this.page = page;
    }

    final MultiWindowController page;

    @Override
    public final void onDismiss() {
        BrowserSettings.getInstance().putBoolean2("inner_guide_page_show",
                true);
    }
}
