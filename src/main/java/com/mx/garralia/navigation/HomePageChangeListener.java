/*
 * Forwards ViewPager events to the browser home view; a selected page is reported to the home view
 * and also selected in the main frame of the hosting MxBrowserActivity, which getActivity() must
 * return.
 */
package com.mx.garralia.navigation;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.mx.garralia.MxBrowserActivity;

final class HomePageChangeListener implements OnPageChangeListener {
    final MxBrowserHomeView homeView;

    HomePageChangeListener(MxBrowserHomeView homeView) {
        this.homeView = homeView;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        MxBrowserHomeView.onPageScrollStateChanged(homeView, state);
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {
        // do nothing
    }

    @Override
    public final void onPageSelected(int position) {
        MxBrowserHomeView.notifyOnPageSelected(homeView, position, true);
        ((MxBrowserActivity) homeView
                .getActivity()).getMainFrame().selectPage(position);
    }
}
