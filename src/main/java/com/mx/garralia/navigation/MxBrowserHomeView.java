/*
 * A browser home view made of an optional weather view stacked above a two-page ViewPager, with
 * the quick-dial drag layer at position 0 and the reader grid at position 1. The constructor
 * derives page heights from the display and dimension resources, builds both pages, wires the
 * adapter and page listener, schedules delayed work, and registers for skin-change broadcasts.
 * activePage tracks the page that receives keys, commands, refreshes and lifecycle calls;
 * notifyOnPageSelected switches it, and so does the adapter's first finishUpdate, which restores
 * the saved screen. Drag callbacks toggle pager.interceptDisabled so the pager leaves touches to
 * the page while an item is dragged.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mx.garralia.AppConfig;
import com.mx.garralia.ClientInfo;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.R;
import com.mx.garralia.navigation.reader.MxReaderQuickdialClientView;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.statistics.StatisticsManager;
import com.mx.garralia.util.AppUtils;
import com.mx.garralia.weather.MxWeatherView;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.LocalBroadcaster;
import com.mx.braretro.MxActivity;
import com.mx.braretro.ResourceManager;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.MiscUtils;
import com.mx.calnovan.PreferenceWriter;

public class MxBrowserHomeView extends MxBrowserClientView implements
        ActionReceiver {
    private final String tag = "MxBrowserHomeView";
    private LinearLayout indicatorLayout = null;
    /**
     * Kept package-visible so the static helpers and the adapter can reach it.
     */
    MxViewPager pager;
    private LinearLayout pagerContainer;
    private MxQuickDialDragLayer quickDialLayer;
    private MxReaderQuickdialClientView quickDialView;

    private MxWeatherView weatherView;

    /**
     * Set to quickDialLayer in the constructor and replaced only with an element of the adapter's
     * pages array.
     */
    NavigationCallback activePage;

    /**
     * Stays true until the adapter's first finishUpdate has restored the saved screen, which keeps
     * that restore to a single run.
     */
    boolean needsInitialScroll = true;

    /**
     * Use to cache the value of footer height.
     */
    private int footerHeight = 0;

    /**
     * Use to cache the value of header height.
     */
    private int headerHeight = 0;

    /**
     * Use to cache the value of screen height.
     */
    private int screenHeight = 0;

    /**
     * Use to cache the value of page height.
     */
    private int pageHeight = 0;

    boolean wasResumed = false;


    public MxBrowserHomeView(MxActivity<?> activity, ClientInfo clientInfo) {
        super(activity, clientInfo);
        this.mSingleInstance = true;

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        footerHeight = (int) activity.getResources().getDimension(
                R.dimen.home_footer_height);
        headerHeight = (int) activity.getResources().getDimension(
                R.dimen.home_header_height);
        // Page height is what remains of the screen below the header, footer and top margin; for
        // example, 1280 − 100 − 80 − 20 = 1080.
        pageHeight = screenHeight - headerHeight - footerHeight
                - (int) activity.getResources().getDimension(R.dimen.home_top_margin);

        LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Starts with no margins; the top margin is raised below only when the weather view is
        // shown.
        pagerParams.setMargins(0, 0, 0, 0);


        pagerContainer = new LinearLayout(activity);
        pagerContainer.setOrientation(LinearLayout.VERTICAL);

        pager = new MxViewPager(activity);
        pagerContainer.addView(pager, pagerParams);
        AppConfig.getInstance();
        // With weather disabled, weatherView stays null, which is what the null checks in the
        // lifecycle methods handle.
        if (AppConfig.isWeatherEnabled()) {
            weatherView = new MxWeatherView(activity);
            ViewGroup weatherRootView = weatherView.getRootView();

            LinearLayout.LayoutParams weatherParam;
            weatherParam = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            int width = activity.getResources().getDimensionPixelSize(R.dimen.weather_margin);
            weatherParam.setMargins(width, 20, width, 0);

            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Multiplication comes before the integer division, so with pageHeight 1080
                // landscape gives 432 and portrait 1080 × 7 / 33 = 229; the pager's top margin
                // matches the weather height. In any other orientation the height stays
                // WRAP_CONTENT and the margin stays 0.
                weatherParam.height = pageHeight * 2 / 5;
                pagerParams.topMargin = pageHeight * 2 / 5;
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                weatherParam.height = pageHeight * 7 / 33;
                pagerParams.topMargin = pageHeight * 7 / 33;
            }

            weatherRootView.setLayoutParams(weatherParam);

            // Added before the pager container, so the weather view comes first among this view's
            // children.
            this.addView(weatherRootView, weatherParam);
            weatherView.adjustBackground();
        }

        this.addView(pagerContainer, pagerParams);

        // Inflated without a parent; the adapter attaches it to the pager in instantiateItem.
        quickDialLayer = (MxQuickDialDragLayer) LayoutInflater.from(activity)
                .inflate(R.layout.quick_dial_layer, null, false);
        quickDialLayer.initLayout();


        quickDialView = new MxReaderQuickdialClientView(activity);

        quickDialView.setColumnWidth(activity.getResources()
                .getDimensionPixelSize(R.dimen.quickdial_item_width));
        quickDialView.setDrawSelectorOnTop(false);
        quickDialView.setGravity(Gravity.CENTER_HORIZONTAL);
        quickDialView.setHorizontalSpacing(activity.getResources()
                .getDimensionPixelSize(R.dimen.quickdial_horizontal_spacing));
        // A transparent selector hides the grid's selection highlight.
        quickDialView.setSelector(new ColorDrawable(0));
        quickDialView
                .setNumColumns(GridView.AUTO_FIT);
        quickDialView.setStretchMode(GridView.STRETCH_SPACING);
        quickDialView.setVerticalSpacing(activity.getResources()
                .getDimensionPixelSize(R.dimen.quickdial_vertical_spacing));
        quickDialView.setVerticalScrollBarEnabled(false);
        quickDialView.setupView();
        addIndicators(activity);

        ((MxBrowserActivity) this.getActivity()).getMainFrame()
                .setCurrentPage(0);

        // Matches page 0, the page the pager shows first.
        activePage = quickDialLayer;

        // Array order sets page positions: 0 is the drag layer and 1 the reader, which doLoadUrl
        // and finishUpdate depend on.
        Object[] obj = new Object[2];
        obj[0] = quickDialLayer;
        obj[1] = quickDialView;
        ViewPagerAdapter pa = new ViewPagerAdapter(this, obj);
        pager.setAdapter(pa);
        pager.setOnPageChangeListener(pageChangeListener);

        quickDialView.setListener(new HomeReaderListener(this));

        applyBackground();

        BackgroundExecutor.getInstance();
        // The reader check runs on the background executor after 1 second, and message 1 reaches
        // the handler after 3 seconds.
        BackgroundExecutor.postDelayed(new ReaderCheckTask(this), 1000L);

        handler.sendEmptyMessageDelayed(1, 3000L);

        this.mUrl = "news.example/?browser";

        // Each skin-change broadcast lands in onReceiveAction, which reapplies the background.
        LocalBroadcaster.getInstance().register("com.mx.action.skin.changed", this);

    }

    public void resumeAllPager() {
        // Both pages are expanded, not just the active one.
        quickDialLayer.onExpand();
        quickDialView.onExpand();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (this.getChildCount() > 0)
            ;
    }

    private void addIndicators(MxActivity<?> activity) {

        // Two dots, one per page, are added only when indicatorLayout is set; otherwise nothing
        // happens.
        if (indicatorLayout != null) {
            for (int i = 0; i < 2; i++) {
                ImageView point = new ImageView(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.leftMargin = this.getResources().getDimensionPixelSize(
                        R.dimen.page_indicator_margin);
                params.rightMargin = this.getResources()
                        .getDimensionPixelSize(
                                R.dimen.page_indicator_margin);

                indicatorLayout.addView(point, params);

            }
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                indicatorLayout.setVisibility(View.GONE);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                indicatorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getLoadingProgress() {
        return 100;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Forwarded with no null check, unlike handleCommand and reload.
        return this.activePage.onKeyDown(keyCode, event);
    }

    @Override
    protected void doLoadUrl(String url) {
        // Any other URL is ignored.
        if ("mx://reader".equals(url)) {
            // the reader is the second page: open on it, now and at the pager's first update
            BrowserSettings.getInstance().lastScreenIndex = 1;
            // The adapter check allows a call that comes before the pager has its two pages.
            if (pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
                pager.setCurrentItem(1);
            }
        }
    }

    /**
     * Starts at -1 so finishUpdate sees a change even when the saved screen is 0.
     */
    int currentPage = -1;
    private ViewPager.OnPageChangeListener pageChangeListener = new HomePageChangeListener(this);

    @Override
    public void onDeActive() {
        super.onDeActive();

        DebugLog.debug();
        // The index is kept in memory for finishUpdate and also written to preferences under
        // "last_screen_index".
        int index = pager.getCurrentItem();
        BrowserSettings.getInstance().lastScreenIndex = index;
        PreferenceWriter.saveInt(this.getContext(), "last_screen_index", index);
        final MxBrowserActivity activity = (MxBrowserActivity) this.getActivity();
        // Turns back on the browser gestures that onPageScrollStateChanged may have disabled
        // during a swipe.
        setCanPerformGesture(true);
        if (activePage != null) {
            activePage.onClose();
        }
        if (weatherView != null) {
            weatherView.onClose();
        }
        wasResumed = false;
        activity.getMainFrame().setToolbarVisibility(View.GONE);
        activity.getMainFrame().setHomeActive(false);
    }


    @Override
    public void afterActive() {
        super.afterActive();

        // A stored value of -1 means the banner was never closed, so the bottom container is shown
        // at once.
        long closeBottomBtnTime = BrowserSettings.getInstance().getLong2(
                this.getResources().getString(R.string.pref_ad_banner_close_time),
                -1L);
        if (closeBottomBtnTime != -1L) {
            long now = System.currentTimeMillis();
            String nowMessage = "now = " + now;
            DebugLog.verbose();
            String differenceMessage = "difference between now and close btn time is "
                    + (now - closeBottomBtnTime) / 8.64E07;
            DebugLog.verbose();
            // at least one whole day since the close button was used
            if (Math.floor((now - closeBottomBtnTime) / 8.64E07) >= 1.0) {
                getActivity().getMainFrame().showBottomContainer(true);
            }
        } else {
            getActivity().getMainFrame().showBottomContainer(true);
        }

        MiscUtils.releaseResources();
    }


    @Override
    public void destory() {
        super.destory();
    }

    /**
     * Receives message 1 from the constructor and the delayed indicator tasks.
     */
    Handler handler = new BrowserHomeHandler(this);

    @Override
    public void onResume() {
        super.onResume();

        if (weatherView != null) {
            weatherView.onExpand();
        }
        if (activePage != null) {
            activePage.onExpand();
        }

        // The indicator is refreshed by a task posted 1 second after resuming.
        handler.postDelayed(new IndicatorDelayTask(this), 1000L);
    }


    @Override
    public void onActive() {
        super.onActive();


        if (weatherView != null) {
            weatherView.onCollapse();
        }
        if (activePage != null) {
            activePage.onCollapse();
        }

        MxBrowserActivity activity = (MxBrowserActivity) this.getActivity();
        // The toolbar shows in portrait and hides in landscape; any other orientation leaves it as
        // it was.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.getMainFrame().setToolbarVisibility(View.VISIBLE);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.getMainFrame().setToolbarVisibility(View.GONE);
        }
        activity.getMainFrame().setHomeActive(true);
    }

    @Override
    public void onReceiveAction(Context context, Intent intent) {
        applyBackground();
    }

    private void applyBackground() {

        // Night mode uses the app's own default drawable; otherwise the drawable id is looked up
        // in the current skin's resources.
        if (BrowserSettings.getInstance()
                .nightMode) {

            AppUtils.setBackground(this.getResources(), R.drawable.home_default_background, this);
        } else {
            AppUtils.setBackground(
                    ResourceManager.getInstance().getSkinResources(),
                    ResourceManager.getInstance().getDrawableId(
                            R.drawable.home_skin_background), this);
        }

        ((MxBrowserActivity) this.getActivity()).getMainFrame()
                .setCurrentPage(pager.getCurrentItem());
    }

    @Override
    public void reload() {
        super.reload();
        if (activePage != null)
            activePage.onRefresh();
    }

    @Override
    public String getTitle() {
        String message = "id: " + this;
        DebugLog.verbose();
        return getActivity().getResources()
                .getString(R.string.home_page_title);
    }





    @Override
    public boolean handleCommand(int commandId, View view) {
        // Whatever handleAction returns, this method returns false.
        if (activePage != null)
            activePage.handleAction(commandId);
        return false;
    }

    /*************************************
     * drag method
     ******************************************/

    // 11 starts a drag, 10 ends it
    private void setDragMode(int start) {
        // Values other than 11 and 10 leave the flag unchanged.
        if (start == 11) {
            pager.interceptDisabled = true;
        } else if (start == 10) {
            pager.interceptDisabled = false;
        }
    }


    public void onDragBegin(int dragMode) {
        // Whatever dragMode holds, the pager stops intercepting touches so the drag inside the
        // page receives the moves.
        if (pager != null) {
            pager.interceptDisabled = true;
        }
        setDragMode(11);
    }


    public void onDragEnd() {
        // Gives touch interception back to the pager so swipes between pages work again.
        if (pager != null) {
            pager.interceptDisabled = false;
        }
    }

    public void onDragEnd(boolean success) {
        // The success flag does not change anything; interception is restored either way.
        if (pager != null) {
            pager.interceptDisabled = false;
        }

    }


    /************************* Indicator ******************************/

    public void onScreenSizeChange(boolean updateToolBar) {
        this.scheduleIndicatorUpdate();
    }

    @Override
    public void onScreenSizeChange() {
        super.onScreenSizeChange();
        this.scheduleIndicatorUpdate();
    }


    public void updateIndicator(boolean isByPage) {
        try {
            if (indicatorLayout != null) {
                // The indicator is hidden in landscape and shown in every other orientation.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    indicatorLayout.setVisibility(View.GONE);
                } else {
                    indicatorLayout.setVisibility(View.VISIBLE);
                }

                MxBrowserActivity activity = (MxBrowserActivity) getActivity();
                int bottomHeight = 0;
                int topHeight = 0;
                if (activity.isBottomContentVisible()
                        && activity.getMainFrame().frameMode == 1) {
                    bottomHeight = activity.getBottomContentHeight();
                }
                if (activity.isTopContentVisible()
                        && activity.getMainFrame().frameMode == 1) {
                    topHeight = activity.getTopContentHeight();
                }
                // The cast assumes the indicator sits in a FrameLayout; a failure is caught below.
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) indicatorLayout
                        .getLayoutParams();
                // When the bottom bar is visible and fits inside this view, the indicator sits an
                // offset above it, measured from the top content's bottom; for example, a bar top
                // of 1100, an offset of 40 and a top-content bottom of 100 give a margin of 960.
                // Otherwise it sits the offset above this view's bottom edge.
                if (activity.isBottomContentVisible()
                        && activity.getBottomContentView().getTop() <= this
                        .getHeight()
                        - activity.getBottomContentView().getHeight()) {// 普通模式 and 底部栏显示
                    params2.setMargins(
                            0,
                            activity.getBottomContentView().getTop()
                                    - this.getResources()
                                    .getDimensionPixelSize(
                                            R.dimen.home_page_indicator_offset)
                                    - activity.getTopContentView()
                                    .getBottom(), 0, 0);
                } else {// 普通模式 and 底部栏隐藏
                    params2.setMargins(
                            0,
                            this.getHeight()
                                    - this.getResources()
                                    .getDimensionPixelSize(
                                            R.dimen.home_page_indicator_offset),
                            0, 0);
                }

                indicatorLayout.setLayoutParams(params2);

                int[] bottomLoc = new int[2];
                int[] homeViewLoc = new int[2];
                activity.getBottomContentView().getLocationOnScreen(bottomLoc);
                this.getLocationOnScreen(homeViewLoc);
                String message = "MxBrowserHomeViewupdateIndicator bottomLoc x:"
                        + bottomLoc[0] + " y:" + bottomLoc[1] + " homeView:x"
                        + homeViewLoc[0] + " y:" + homeViewLoc[1];
                DebugLog.debug();
            }

        } catch (Exception e) {
            // Exceptions are printed rather than thrown, so an indicator failure cannot break the
            // touch dispatch that calls this method.
            e.printStackTrace();
        }
    }

    private void scheduleIndicatorUpdate() {
        // Every call posts a new 500 ms task, so rapid size changes queue several updates.
        handler.postDelayed(new QuickReadIndicatorTask(this), 500L);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The raw getAction value is compared, so only the final ACTION_UP of a gesture triggers a
        // refresh, before the event goes on to the children.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                this.updateIndicator(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** A page swipe in progress keeps the browser's gestures from taking the touches. */
    static void onPageScrollStateChanged(MxBrowserHomeView v, int state) {
        // Gestures are allowed only while the pager is idle, not while it is being dragged or is
        // settling.
        v.setCanPerformGesture(state == ViewPager.SCROLL_STATE_IDLE);
    }

    /** Makes the selected page the active one: the old page is closed, the new one collapsed. */
    static void notifyOnPageSelected(MxBrowserHomeView v, int position, boolean isByPage) {
        // The position indexes the adapter's pages array directly, so it must be 0 or 1.
        NavigationCallback page = (NavigationCallback) ((ViewPagerAdapter) v.pager.getAdapter()).pages[position];
        v.currentPage = position;
        // Reselecting the active page skips the close and collapse calls but still refreshes the
        // indicator.
        if (v.activePage != page) {
            if (v.activePage != null) {
                v.activePage.onClose();
            }
            v.activePage = page;
            page.onCollapse();
        }
        v.updateIndicator(isByPage);
    }

    /**
     * A ViewPager whose swipe handling can be switched off while an item inside a page is dragged.
     */
    public static class MxViewPager extends ViewPager {

        public MxBrowserHomeView homeView;

        public boolean interceptDisabled;

        public MxViewPager(Context context) {
            super(context);
        }

        public MxViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Assumes the pager sits in pagerContainer, which sits in the home view; any other
            // parent chain throws ClassCastException.
            homeView = (MxBrowserHomeView) this.getParent().getParent();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (this.interceptDisabled) {
                return false;
            }

            return super.onInterceptTouchEvent(ev);
        }

    }

    public static class ViewPagerAdapter extends PagerAdapter {

        final MxBrowserHomeView homeView;

        Object[] pages;

        public ViewPagerAdapter(MxBrowserHomeView mxBrowserHomeView, Object[] pages) {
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
            // Each page is its own key, because instantiateItem returns the view it adds.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            String message = "init item " + position;
            DebugLog.debug();
            // The stored page view itself is attached, so each page object can be in only one
            // container at a time.
            container.addView((View) pages[position]);

            return pages[position];
        }

        /**
         * Once the pages exist, switches to the screen saved on the last visit.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            if (this.homeView.needsInitialScroll) {
                // If the pager has no child at the saved index, the restore falls back to screen
                // 0.
                int currentScreen = BrowserSettings.getInstance().lastScreenIndex;
                NavigationCallback v = ((NavigationCallback) this.homeView.pager
                        .getChildAt(currentScreen));
                if (v == null) {
                    currentScreen = 0;
                }
                // Statistics are recorded and the page switched only when the restored screen
                // differs from currentPage; screen 0 counts as button 1 and screen 1 as button 2.
                if (this.homeView.currentPage != currentScreen) {
                    this.homeView.currentPage = currentScreen;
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
                    // A null v, after the fallback to 0, records statistics but changes no page.
                    if (v != null
                            && this.homeView.activePage != v) {
                        this.homeView.pager
                                .setCurrentItem(currentScreen);
                        if (this.homeView.activePage != null) {
                            this.homeView.activePage.onClose();
                        }
                        this.homeView.activePage = v;
                        this.homeView.activePage
                                .onCollapse();
                    }

                }

                // Set on every path, so the restore happens on the first update only.
                this.homeView.needsInitialScroll = false;
            }

        }


    }
}
