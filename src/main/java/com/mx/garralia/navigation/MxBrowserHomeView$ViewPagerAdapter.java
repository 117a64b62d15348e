package com.mx.garralia.navigation;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.statistics.StatisticsManager;
import com.mx.calnovan.DebugLog;

/**
 * Pages are the views themselves, so each object is both the page key and its view.
 */
public class MxBrowserHomeView$ViewPagerAdapter extends PagerAdapter {

    final MxBrowserHomeView homeView;

    Object[] pages;

    public MxBrowserHomeView$ViewPagerAdapter(MxBrowserHomeView mxBrowserHomeView, Object[] pages) {
        super();
        homeView = mxBrowserHomeView;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        String message = "isViewFromObject " + arg0 + " ," + arg1;
        DebugLog.debug();
        // The identity check works because instantiateItem returns the very view it added.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        String message = "init item " + position;
        DebugLog.debug();
        // Each page object must be a View.
        container.addView((View) pages[position]);

        return pages[position];
    }

    /**
     * Once the pages exist, switches to the screen saved on the last visit.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // Runs only once: the flag is cleared after the first update whether or not the page
        // changed.
        if (this.homeView.needsInitialScroll) {
            int currentScreen = BrowserSettings.getInstance().lastScreenIndex;
            NavigationCallback v = ((NavigationCallback) this.homeView.pager
                    .getChildAt(currentScreen));
            // getChildAt gives null for an index outside the pager's children, so a stale saved
            // index falls back to page 0. This assumes child order matches page order.
            if (v == null) {
                currentScreen = 0;
            }
            if (this.homeView.currentPage != currentScreen) {
                this.homeView.currentPage = currentScreen;
                // Page 0 counts as button 1 and page 1 as button 2.
                switch (currentScreen) {
                    case 0:
                        DebugLog.verbose();
                        StatisticsManager
                                .getInstance()
                                .recordButtonCount(1);
                        break;
                    case 1:
                        DebugLog.verbose();
                        StatisticsManager
                                .getInstance()
                                .recordButtonCount(2);
                        break;
                    default:
                        break;

                }
                if (v != null
                        && this.homeView.activePage != v) {
                    this.homeView.pager
                            .setCurrentItem(currentScreen);
                    // The old page is closed before the new one is made active and collapsed, as
                    // in onDeActive and onActive.
                    if (this.homeView.activePage != null) {
                        this.homeView.activePage.onClose();
                    }
                    this.homeView.activePage = v;
                    this.homeView.activePage
                            .onCollapse();
                }

            }

            this.homeView.needsInitialScroll = false;
        }

    }


}
