/*
 * Counts unread reader sections and, only when at least one exists, sends empty message 0 to the
 * browser home view's handler.
 */
package com.mx.garralia.navigation;

import com.mx.garralia.navigation.reader.ReaderHelper;

final class ReaderCheckTask implements Runnable {
    final MxBrowserHomeView homeView;
                
    ReaderCheckTask(MxBrowserHomeView homeView) {
        this.homeView = homeView;
    }

    @Override
    public final void run() {
        int unreadCount = ReaderHelper.countUnreadSections();
        if (unreadCount > 0) {
            homeView.handler.sendEmptyMessage(0);
        }
    }
}
