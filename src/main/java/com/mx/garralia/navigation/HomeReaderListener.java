/*
 * On each reader change, sends empty message 0 to the browser home view's handler.
 */
package com.mx.garralia.navigation;

import com.mx.garralia.navigation.reader.ReaderListener;

final class HomeReaderListener implements ReaderListener {
    final MxBrowserHomeView homeView;

    HomeReaderListener(MxBrowserHomeView homeView) {
        this.homeView = homeView;
    }

    @Override
    public final void onReaderChanged() {
        homeView.handler.sendEmptyMessage(0);
    }
}
