/*
 * Updates the browser home view's quick read indicator with false when run; unlike
 * IndicatorDelayTask it does not check which content areas are visible.
 */
package com.mx.garralia.navigation;

import com.mx.garralia.MxBrowserActivity;
import com.mx.calnovan.DebugLog;

final class QuickReadIndicatorTask implements Runnable {
    final MxBrowserHomeView homeView;
                
    QuickReadIndicatorTask(MxBrowserHomeView homeView) {
        this.homeView = homeView;
    }

    @Override
    public final void run() {
        int y = ((MxBrowserActivity) homeView.getActivity())
                .getTopContentView().getBottom();
        String message = "MxBrowserHomeViewshowQuickReadIndicator(): " + y;
        DebugLog.debug();
        homeView
                .updateIndicator(false);
    }
}
