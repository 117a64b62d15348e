/*
 * Runnable that, on each run, checks the hosting MxBrowserActivity's top and bottom content areas
 * and either updates the browser home view's indicator or re-posts itself on that view's handler.
 */
package com.mx.garralia.navigation;

import com.mx.garralia.MxBrowserActivity;
import com.mx.calnovan.DebugLog;

/**
 * Updates the quick read indicator once the top or bottom content allows it,
 * retrying after a delay otherwise.
 */
final class IndicatorDelayTask implements Runnable {
    final MxBrowserHomeView homeView;
                
    final long delayMillis;

    IndicatorDelayTask(MxBrowserHomeView homeView) {
        this.homeView = homeView;
        delayMillis = 1000L;
    }

    @Override
    public final void run() {
        MxBrowserActivity activity = (MxBrowserActivity) homeView.getActivity();
        int y = activity.getTopContentView().getBottom();
        String message = "MxBrowserHomeViewstartShowQuickReadIndicator(): " + y;
        DebugLog.debug();

        // A visible top area with positive height updates at once, and so does a hidden bottom
        // area.
        if (activity.isTopContentVisible() && activity.getTopContentHeight() > 0) {
            activity.getMainFrame().requestLayout();
            homeView.updateIndicator(false);
        } else if (!activity.isBottomContentVisible()) {
            homeView.updateIndicator(false);
            activity.getMainFrame().requestLayout();
        } else if (homeView.wasResumed) {
            homeView.handler.postDelayed(this, delayMillis);
        }
    }
}
