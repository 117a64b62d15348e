/*
 * Handles messages for the browser home view: message 0 reads the pager's current item when a
 * pager exists, and every message then goes on to the base Handler.
 */
package com.mx.garralia.navigation;

import android.os.Handler;
import android.os.Message;

final class BrowserHomeHandler extends Handler {
    final MxBrowserHomeView homeView;

    BrowserHomeHandler(MxBrowserHomeView homeView) {
        this.homeView = homeView;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            if (homeView.pager != null) {
                homeView.pager.getCurrentItem();
            }
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }

}
