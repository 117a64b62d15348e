/*
 * The activity of the main browser screen, with tabs held as client-view groups in a view manager.
 * onCreate sets up the frame, a main-looper handler, the touch and gesture listeners, a preference
 * listener and a receiver for system broadcasts. It then queues an idle handler, and the static
 * bridge methods (initMainUi, initBrowserState, handleLaunchIntent and others) take the activity
 * as an argument for the start-up tasks. After that, URLs arrive through loadUrl, intents and
 * broadcast actions. Commands from the toolbar and the menu pass through handleDefaultCommand. Tab
 * callbacks update the title only for activeTab. onMxDestroy undoes each registration made at
 * start.
 */
package com.mx.garralia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.galvovo.android.BrowserAdBlocker;
import com.mx.garralia.cloud.CloudUtils;
import com.mx.garralia.cloud.tabsync.TabSyncer;
import com.mx.account.LoginListener;
import com.mx.cyvonor.JsControl;
import com.mx.garralia.autofill.AutoFillManager;
import com.mx.garralia.download.DownloadHelper;
import com.mx.garralia.multiwindow.MultiWindowController;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.preferences.ScreenOrientation;
import com.mx.garralia.statistics.SessionTracker;
import com.mx.garralia.statistics.StatisticsCollector;
import com.mx.garralia.support.ToastHelper;
import com.mx.garralia.tasks.CheckFeedBackTask;
import com.mx.garralia.tasks.MxStatisticsTask;
import com.mx.garralia.update.UpdateManager;
import com.mx.garralia.widget.AdManager;
import com.mx.garralia.widget.FloatButton;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.ClientViewGroup;
import com.mx.braretro.ClientViewGroupManager;
import com.mx.braretro.ContentLayoutParams;
import com.mx.braretro.LocalBroadcaster;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxToolBar;
import com.mx.braretro.TaskExecutor;
import com.mx.braretro.TaskScheduler;
import com.mx.calnovan.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The main browser screen. onCreate only sets up the frame, the notify handler and the touch and
 * gesture listeners; BrowserInitTask does the rest once the main queue is idle: the view manager
 * and its restored tabs, the UI, the broadcaster and the intents that came meanwhile.
 */
public class MxBrowserActivity extends MxActivity<BrowserTab> implements ActionReceiver, ClientInfo, LoginListener {

    /**
     * Command ids that the toolbar and the main menu pass back; handleDefaultCommand switches on
     * them and hands any other id to the superclass.
     */
    public static final int COMMAND_BACK = 32857;
    static final int COMMAND_FORWARD = 32858;
    static final int COMMAND_WINDOWS = 32926;
    static final int COMMAND_NEW_WINDOW = 32927;
    static final int COMMAND_CLOSE_ALL = 32928;
    static final int COMMAND_HISTORY = 32999;
    static final int COMMAND_MENU = 32998;
    static final int COMMAND_USER_AGENT = 32997;
    static final int COMMAND_SETTINGS = 32996;
    static final int COMMAND_SCAN_QR = 32995;
    /**
     * Dialog id for showDialog and onCreateDialog: the notice shown when loadUrl refuses a new
     * tab.
     */
    static final int DIALOG_TOO_MANY_WINDOWS = 1;

    /**
     * Cap on tab groups. loadUrl shows DIALOG_TOO_MANY_WINDOWS and loadUrlInBackground does
     * nothing once the count reaches it; with 20 groups open, a 21st is refused.
     */
    static int maxWindowCount = 20;

    /**
     * Bound to the main looper, so onNotify and the posted and delayed tasks run on the UI thread.
     */
    Handler mNotifyHandler;
    boolean showSplash;
    /**
     * Created in onCreate before the idle handler is queued, so onNewIntent can always add to it
     * while mViewManager is still null.
     */
    ArrayList<Intent> pendingIntents;
    boolean gestureEnabled;
    GestureDetector gestureDetector;
    TabBar tabBar;
    Dialog multiWindowPanel;
    MultiWindowController windowsController;
    private PreferenceKeyListener preferenceKeyListener;
    /**
     * Observers added through startManagingBrowserSettingsObserver; onMxDestroy removes each one
     * from BrowserSettings.
     */
    private final ArrayList<BrowserSettingsObserver> settingsObservers = new ArrayList<BrowserSettingsObserver>();
    private SkinLayerManager skinLayer;
    /**
     * The view that onClientViewChange last activated. Tab callbacks compare against it so that
     * background tabs never change the title.
     */
    private BrowserTab activeTab;
    private TextView titleView;
    private ProgressBar progressBar;
    private FloatButton floatButton;
    private ActivityContextMenuHelper menuHelper;
    /**
     * At most one bar is shown: showMessageBar removes the previous one before adding a new one.
     */
    private View messageBar;
    /** The message bar request, the download it offers and connectivity changes come as system broadcasts. */
    private final BroadcastReceiver systemActions = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // System broadcasts go through the same dispatch as actions delivered through
            // ActionReceiver.
            onReceiveAction(context, intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the base class already sees it during its own
        // onCreate.
        deferredSetup = true;
        super.onCreate(savedInstanceState);
        // Messages sent to this handler are dispatched to onNotify on the main thread.
        mNotifyHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onNotify(msg);
            }
        };
        pendingIntents = new ArrayList<Intent>();
        getMainFrame().setTouchInterceptor(new FilterTouchListener(this));
        gestureDetector = new GestureDetector(this, new GestureHandler(this));
        preferenceKeyListener = new PreferenceKeyListener(this);
        // Unregistered in onMxDestroy with the same listener object, which is why it is kept in a
        // field.
        getMxSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceKeyListener);
        IntentFilter filter = new IntentFilter("com.mx.garralia.MX_MESSAGE_BAR");
        filter.addAction("com.mx.garralia.DOWNLOAD");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // From API 33 the receiver is registered as not exported; on earlier versions, senders
        // must hold the app's broadcast permission.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(systemActions, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(systemActions, filter, "com.mx.garralia.permission.BROADCAST", null);
        }
        // The idle handler runs once the main queue has no pending messages, so the rest of
        // start-up waits until then. It gets the saved state for restoring tabs.
        Looper.myQueue().addIdleHandler(new BrowserInitTask(this, savedInstanceState));
    }

    /**
     * The tabs live in the skin layer, which is added to the frame's browser_content.
     */
    @Override
    protected ClientViewGroupManager<BrowserTab> createViewManager() {
        // The skin layer must exist and sit inside browser_content before the manager is built,
        // because the manager is constructed with it.
        skinLayer = new SkinLayerManager(this);
        ((ViewGroup) getMainFrame().findViewById(R.id.browser_content)).addView(skinLayer.getView(), ContentLayoutParams.DEFAULT);
        return new MainClientViewGroupManager(this, this, skinLayer, this);
    }

    /**
     * Runs from BrowserInitTask after the restore: opens the home tab when no tab came back.
     */
    @Override
    protected void setupUI() {
        applySettings(BrowserSettings.getInstance());
        floatButton = (FloatButton) getMainFrame().findViewById(R.id.float_button);
        floatButton.actionListener = new FullscreenActions(this);
        getMainFrame().findViewById(R.id.ad_close_button).setOnClickListener(new CloseButtonListener(this));
        if (mViewManager.getGroupCount() == 0) {
            BrowserTab tab = ClientViewControl.getInstance().createClientView("mx://blank");
            if (tab != null) {
                mViewManager.switchClientView(tab, false);
            }
        }
        // windowsController exists only from here on, which is why showWindows' callers and the
        // lifecycle methods check it for null.
        windowsController = new MultiWindowController(this, mViewManager);
        windowsController.setListener(new MainWindowListener(this));
    }

    /** The window overview over the frame; the current tab's group is marked. */
    void showWindows() {
        ClientViewGroup group = mViewManager.getActiveGroup();
        // The overview marks the current group by its hashCode; 0 is passed when there is no
        // active group.
        windowsController.setCurrentHashCode(group == null ? 0 : group.hashCode());
        windowsController.show();
    }

    SharedPreferences getMxSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    Handler getNotifyHandler() {
        return mNotifyHandler;
    }

    void startManagingBrowserSettingsObserver(BrowserSettingsObserver observer) {
        settingsObservers.add(observer);
    }

    void applySettings(BrowserSettings settings) {
        gestureEnabled = settings.isGestureEnabled();
        getMainFrame().setFullScreen(settings.keepScreenOn);
        setScreenOrientation(settings.screenOrientation);
    }

    /**
     * Any other value, including null, gives SCREEN_ORIENTATION_UNSPECIFIED, so the system
     * chooses.
     */
    void setScreenOrientation(ScreenOrientation orientation) {
        if (orientation == ScreenOrientation.Landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == ScreenOrientation.Portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * AccountSyncTask's daily login reports here; the browser screen shows nothing of it.
     */
    @Override
    public void onLoginFinished(boolean signedIn) {
        // Only a successful login starts a sync; a failed one leaves the screen unchanged.
        if (signedIn) {
            CloudUtils.startSync(this, true);
        }
    }

    // ---- the static bridges the tasks call ----

    static void initMainUi(MxBrowserActivity activity) {
        // Toolbars come first so titleView and progressBar exist before anything calls showTitle.
        activity.initToolbars();
        AdManager.getInstance().init(activity);
        BrowserAdBlocker.getInstance().loadAdBlockJNI(activity);
        BrowserAdBlocker.getInstance().tryToStart(activity);
        // a banner the user closed stays closed (CloseButtonListener keeps the time)
        activity.getMainFrame().setAdBannerVisible(BrowserSettings.getInstance()
                .getLong(activity.getString(R.string.pref_ad_banner_close_time), 0L) == 0L);
    }

    /**
     * Starts the app-wide parts the browser needs, and the one automatic fetch of the server
     * config.
     */
    static void initBrowserState(MxBrowserActivity activity) {
        // The app-wide managers get the application context; only AutoFillManager is given the
        // activity itself.
        Context context = activity.getApplicationContext();
        activity.gestureEnabled = BrowserSettings.getInstance().isGestureEnabled();
        UserAgentManager.getInstance().init(context);
        UserAgentManager.getInstance().loadSpecialUaSites();
        JsControl.getInstance().init(context);
        DirtyUrlManager.getInstance().checkUpdate(context);
        AutoFillManager.getInstance().initialize(activity);
        TrendsLoader trends = new TrendsLoader(context);
        ProviderManager.getInstance().registerProvider("provider://default", trends);
        trends.refresh();
        ResourceManager.getInstance().init(context);
        UpdateManager.getInstance().init(context);
        ResourceManager.getInstance().fetchConfig(AppConfig.updateUrl, true, AppConfig.getLanguage());
    }

    /**
     * Nothing to set up here: notifications arrive as SHOW_NOTIFYCATION actions (message bar).
     */
    static void initNotifications(MxBrowserActivity activity) {
    }

    /**
     * The server config writes preferences; they take effect here.
     */
    static void refreshServerConfig(MxBrowserActivity activity) {
        BrowserSettings.getInstance().loadPreferences(activity.getMxSharedPreferences());
    }

    static void refreshMainFrame(MxBrowserActivity activity) {
        activity.getMainFrame().requestLayout();
    }

    /**
     * DeferredInitTask's turn: the app-wide parts already started in initBrowserState and
     * onBrowserReady, so nothing is left to defer.
     */
    static void runDeferredInit(MxBrowserActivity activity) {
    }

    static void onActionCompleted(MxBrowserActivity activity, int type, Object data) {
        // data is passed on only when it is a View; any other object reaches handleCommand as
        // null.
        activity.handleCommand(type, data instanceof View ? (View) data : null);
    }

    static void handleLaunchIntent(MxBrowserActivity activity, Intent intent) {
        // a push notification's open is counted
        if (intent != null && intent.hasExtra("msgId")) {
            // The open of a push notification is counted off the main thread, and the intent is
            // then opened as usual; openIntent ignores a null intent.
            TaskExecutor.execute(new OpenNotificationTask(activity, intent));
        }
        activity.openIntent(intent);
    }

    /**
     * The background work of a start: statistics, the daily login, the deferred init.
     */
    void onBrowserReady() {
        // the online ping is daily
        if (MxStatisticsTask.shouldSendToday(this)) {
            // Timings on the main looper: TrackingTask after 3 s (only on a day when it is due),
            // AccountSyncTask after 5 s, TabSyncTask after 10 s. StartupTask and DeferredInitTask
            // have no delay and run in the order they were posted.
            mNotifyHandler.postDelayed(new TrackingTask(this), 3000L);
        }
        TaskScheduler.getInstance().schedule(new CheckFeedBackTask(this));
        mNotifyHandler.post(new StartupTask(this));
        SessionTracker.getInstance().start(this);
        SessionTracker.getInstance().sendRemainingSessions(this);
        mNotifyHandler.postDelayed(new TabSyncTask(this), 10000L);
        mNotifyHandler.postDelayed(new AccountSyncTask(this), 5000L);
        mNotifyHandler.post(new DeferredInitTask(this));
    }

    /**
     * The title strip on top and the command bar at the bottom of the frame.
     */
    private void initToolbars() {
        LinearLayout top = new LinearLayout(this);
        top.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        titleView.setSingleLine(true);
        titleView.setTextColor(getResources().getColor(R.color.main_bar_text_color));
        int pad = getResources().getDimensionPixelSize(R.dimen.main_bar_padding);
        titleView.setPadding(pad, pad, pad, pad);
        top.addView(titleView);
        // The horizontal style with max 100 makes the bar show the tab's loading progress as a
        // percentage.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        top.addView(progressBar);
        if (AppConfig.isTablet()) {
            // Tablets only: the tab bar goes at index 0, above the title, and is filled at once
            // because the groups already exist.
            tabBar = new TabBar(this);
            top.addView(tabBar, 0);
            onClientViewGroupChange();
        }
        setTopContentView(top);
        MxToolBar toolBar = new MxToolBar(this);
        toolBar.addItem(COMMAND_BACK, android.R.drawable.ic_media_previous, this, getString(R.string.main_command_back));
        toolBar.addItem(COMMAND_NEW_WINDOW, android.R.drawable.ic_menu_add, this, getString(R.string.main_command_new_window));
        toolBar.addItem(COMMAND_WINDOWS, android.R.drawable.ic_dialog_dialer, this, getString(R.string.mw_windows));
        toolBar.addItem(COMMAND_MENU, android.R.drawable.ic_menu_more, this, getString(R.string.main_command_menu));
        setBottomContentView(toolBar);
        // Shows any tab that was activated before the toolbars existed.
        updateTitle(activeTab);
    }

    private void updateTitle(BrowserTab tab) {
        // A null tab leaves the current title and progress as they are.
        if (tab != null) {
            showTitle(tab.getFavicon(), tab.getTitle(), tab.getLoadingProgress());
        }
    }

    /**
     * The title and progress of the current tab; the float button offers stop while loading,
     * refresh after.
     */
    private void showTitle(Bitmap icon, String title, int progress) {
        if (titleView != null) {
            // A null icon clears the left drawable, so a tab without a favicon shows no icon.
            titleView.setCompoundDrawablesWithIntrinsicBounds(icon == null ? null : new BitmapDrawable(getResources(), icon), null, null, null);
            titleView.setText(title);
            progressBar.setProgress(progress);
            // For example, progress 60 shows the bar and sets STATE_PRIMARY, while progress 100
            // hides the bar and sets STATE_SECONDARY.
            progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.INVISIBLE);
        }
        if (floatButton != null) {
            floatButton.setState(progress < 100 ? FloatButton.STATE_PRIMARY : FloatButton.STATE_SECONDARY);
        }
    }

    void onNotify(Message msg) {
        // Message 1006 carries an Object[] of icon, title and boxed progress, in that order; all
        // other message codes are ignored.
        if (msg.what == 1006) {
            Object[] data = (Object[]) msg.obj;
            showTitle((Bitmap) data[0], (String) data[1], ((Integer) data[2]).intValue());
        }
    }

    // ---- what a tab reports ----

    /** A tab's title or progress changed; only the current tab shows it. */
    public void onTabTitleChanged(BrowserTab tab, int progress) {
        if (tab == activeTab) {
            // Posted rather than run directly, so the title is drawn on the main thread whatever
            // thread the tab reports from.
            mNotifyHandler.post(new TitleUpdateTask(this, tab, progress));
        }
    }

    /** A tab's favicon changed. */
    public void onTabIconChanged(BrowserTab tab, Bitmap icon) {
        if (tab == activeTab) {
            mNotifyHandler.post(new FaviconUpdateTask(this, tab, tab.getLoadingProgress()));
        }
    }

    /** A tab finished loading a page. */
    public void onTabPageFinished(BrowserTab tab, String url, String title) {
        // History and quick-dial updates run off the main thread. The page is counted for
        // statistics, and the tab's own group is synced.
        TaskExecutor.execute(new HistoryAddTask(this, url, title));
        TaskExecutor.execute(new QuickDialTask(this, tab, title));
        StatisticsCollector.getInstance().collect(url);
        SessionTracker.getInstance().countUrl();
        TabSyncer.syncTabGroupNow(mViewManager.getGroupOfClientView(tab), this);
    }

    // ---- tabs ----

    @Override
    public void onClientViewChange(BrowserTab clientView) {
        // Only a real switch deactivates the old view (when it is an MxBrowserClientView) and
        // activates the new one. The title is refreshed in both cases.
        if (clientView != activeTab) {
            if (activeTab instanceof MxBrowserClientView) {
                ((MxBrowserClientView) activeTab).onDeActive();
            }
            activeTab = clientView;
            if (clientView != null) {
                clientView.onActive();
                clientView.afterActive();
            }
        }
        updateTitle(clientView);
    }

    @Override
    public void onClientViewGroupChange() {
        // Rebuilt from scratch on each change. tabBar is null on phones and before initToolbars; a
        // group with no current view gets an empty title.
        if (tabBar != null && mViewManager != null) {
            tabBar.removeAllTabs();
            for (int i = 0; i < mViewManager.getGroupCount(); i++) {
                BrowserTab tab = (BrowserTab) mViewManager.getGroupAt(i).getCurrentClientView();
                tabBar.addTab(tab == null ? "" : tab.getTitle());
            }
            tabBar.selectTab(mViewManager.getActiveGroupIndex());
        }
    }

    /**
     * Opens the URL in the current tab's group, or in a new tab (which becomes the current one).
     * A URL no view is registered for is dropped.
     */
    public void loadUrl(String url, boolean newTab) {
        // The view is built before the limit check, so a URL with no registered view returns
        // before the tab count is looked at.
        MxBrowserClientView view = ClientViewControl.getInstance().createClientView(url);
        if (view == null) {
            DebugLog.warn();
            return;
        }
        if (newTab) {
            if (mViewManager.getGroupCount() >= maxWindowCount) {
                showDialog(DIALOG_TOO_MANY_WINDOWS);
                return;
            }
            // The group is appended after the last one and made active.
            mViewManager.createGroup(view, true, mViewManager.getGroupCount());
            SessionTracker.getInstance().countTab();
        } else {
            // The view replaces the current view in the active group.
            mViewManager.switchClientView(view, false);
        }
        updateWindowState();
    }

    /** Adds a tab behind the current one. */
    private void loadUrlInBackground(String url) {
        MxBrowserClientView view = ClientViewControl.getInstance().createClientView(url);
        // At the limit, or for an unregistered URL, nothing is added and no dialog is shown.
        if (view != null && mViewManager.getGroupCount() < maxWindowCount) {
            mViewManager.createGroup(view, false, mViewManager.getGroupCount());
            updateWindowState();
        }
    }

    void switchToWindow(int index, boolean animate) {
        // An out-of-range index changes nothing, but the title and the max-tab count are still
        // refreshed.
        if (index >= 0 && index < mViewManager.getGroupCount()) {
            mViewManager.setActiveGroup(index);
        }
        updateWindowState();
    }

    void closeAllWindows() {
        mViewManager.removeAllGroups();
        BrowserTab tab = ClientViewControl.getInstance().createClientView("mx://blank");
        if (tab != null) {
            mViewManager.switchClientView(tab, false);
        }
    }

    int indexOfGroup(ClientViewGroup group) {
        return mViewManager.indexOfGroup(group);
    }

    void updateWindowState() {
        updateTitle(mViewManager.getActiveClientView());
        // Passes the current group count to SessionTracker.updateMaxTabs.
        SessionTracker.getInstance().updateMaxTabs(mViewManager.getGroupCount());
    }

    @Override
    public boolean handleDefaultCommand(int commandId, View view) {
        switch (commandId) {
            case COMMAND_BACK:
                onBackPressed();
                return true;
            case COMMAND_FORWARD:
                goForward();
                return true;
            case COMMAND_WINDOWS:
                showWindows();
                return true;
            case COMMAND_NEW_WINDOW:
                loadUrl(BrowserSettings.getInstance().homepage, true);
                return true;
            case COMMAND_CLOSE_ALL:
                closeAllWindows();
                return true;
            case COMMAND_HISTORY:
                startActivity(new Intent().setClassName(this, "com.mx.garralia.history.HistoryActivity"));
                return true;
            case COMMAND_SETTINGS:
                startActivity(new Intent().setClassName(this, "com.mx.garralia.preferences.BrowserPreferencesPage"));
                return true;
            case COMMAND_SCAN_QR:
                startActivity(new Intent(this, MxQRcodeCaptureActivity.class));
                return true;
            case COMMAND_MENU:
                showMainMenu();
                return true;
            case COMMAND_USER_AGENT:
                // labels and types are parallel arrays. checked is the index of the stored
                // ua_type, or -1 when that value is missing or not listed, so no item is checked.
                String[] labels = getResources().getStringArray(R.array.pref_ua_choices);
                String[] types = getResources().getStringArray(R.array.userAgents);
                int checked = Arrays.asList(types).indexOf(BrowserSettings.getInstance().getString("ua_type", ""));
                new AlertDialog.Builder(this).setSingleChoiceItems(labels, checked, new UserAgentChooser(this, types, labels)).show();
                return true;
            default:
                return super.handleDefaultCommand(commandId, view);
        }
    }

    /**
     * The main menu, above the command bar; an item runs as a command.
     */
    private void showMainMenu() {
        // Built once and refilled on every call, so the items always appear in this order.
        if (menuHelper == null) {
            menuHelper = new ActivityContextMenuHelper(this, getMainFrame(),
                    getResources().getDimensionPixelSize(R.dimen.floatmenu_icon_width));
        }
        menuHelper.reset();
        menuHelper.add(COMMAND_FORWARD, getString(R.string.main_command_forward));
        menuHelper.add(COMMAND_HISTORY, getString(R.string.main_command_history));
        menuHelper.add(COMMAND_USER_AGENT, getString(R.string.main_command_user_agent));
        menuHelper.add(COMMAND_SCAN_QR, getString(R.string.main_command_scan_qr));
        menuHelper.add(COMMAND_SETTINGS, getString(R.string.main_command_settings));
        menuHelper.add(COMMAND_CLOSE_ALL, getString(R.string.main_command_close_all));
        // Anchored bottom-right and raised by the command bar's height, so it opens above the bar.
        menuHelper.show(Gravity.BOTTOM | Gravity.RIGHT, 0, getBottomContentHeight());
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_TOO_MANY_WINDOWS) {
            // The message includes the current maxWindowCount.
            return new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.main_too_many_windows, maxWindowCount))
                    .setPositiveButton(android.R.string.ok, new DismissListener(this))
                    .create();
        }
        return super.onCreateDialog(id);
    }

    // ---- intents and actions ----

    /**
     * A URL to view (or one sent to open in a new window) opens in a new tab.
     */
    private void openIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Uri data = intent.getData();
        // The intent's data URI wins over the url extra.
        String url = data != null ? data.toString() : intent.getStringExtra("url");
        // Only VIEW and OPEN_IN_NEW open anything; other actions, or an empty URL, are ignored.
        if ((Intent.ACTION_VIEW.equals(action) || "com.mx.garralia.OPEN_IN_NEW".equals(action))
                && !TextUtils.isEmpty(url)) {
            loadUrl(url, true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Until BrowserInitTask has made the view manager, intents wait; it replays them.
        if (mViewManager == null) {
            pendingIntents.add(intent);
        } else {
            handleLaunchIntent(this, intent);
        }
    }

    @Override
    public void onReceiveAction(Context context, Intent intent) {
        String action = intent.getAction();
        // Read once for all branches; it is null when the broadcast has no url extra.
        String url = intent.getStringExtra("url");
        // A message-bar or feedback intent becomes the bar's command; a notification shows only an
        // OK button with no command.
        if ("com.mx.garralia.MX_MESSAGE_BAR".equals(action) || "com.mx.garralia.FEEDBACK_NEW_REPLY".equals(action)) {
            showMessageBar(intent.getStringExtra("message"), intent);
        } else if ("com.mx.garralia.SHOW_NOTIFYCATION".equals(action)) {
            showMessageBar(intent.getStringExtra("notification"), null);
        } else if ("com.mx.garralia.DOWNLOAD".equals(action)) { // the message bar's add-on download
            DownloadHelper.startInstall(this, url, intent.getStringExtra("filename"));
        } else if ("com.mx.action.VERSION_UPDATE".equals(action)) {
            UpdateManager.getInstance().handleVersionCheckIntent(this, intent);
        } else if ("com.mx.garralia.OPEN_CURRENT".equals(action)) {
            loadUrl(url, false);
        } else if ("com.mx.garralia.OPEN_IN_NEW".equals(action)) {
            loadUrl(url, true);
        } else if ("com.mx.garralia.OPEN_BG_IN_NEW".equals(action)) {
            loadUrlInBackground(url);
        } else if ("com.mx.garralia.action.proxy_server_started".equals(action)) {
            BrowserAdBlocker.getInstance().startEngine();
        } else if ("com.mx.garralia.tabsync.ready".equals(action)) {
            // Once tab sync is ready, every group is synced.
            TabSyncer.syncAllGroups(mViewManager, this);
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            ToastHelper.getInstance().showConnectivityToast();
        }
    }

    /**
     * A bar over the bottom of the page: the message and, when the intent names one, a button
     * (cmdtext) that runs its pending_action with its extras (url...), as a system broadcast
     * when type is "broadcast".
     */
    private void showMessageBar(String message, final Intent command) {
        // An empty or null message shows no bar and keeps any existing one.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        final ViewGroup content = (ViewGroup) getMainFrame().findViewById(R.id.browser_content);
        if (messageBar != null) {
            content.removeView(messageBar);
        }
        final LinearLayout bar = new LinearLayout(this);
        messageBar = bar;
        bar.setBackgroundColor(getResources().getColor(R.color.main_bar_color));
        TextView text = new TextView(this);
        text.setText(message);
        text.setTextColor(getResources().getColor(R.color.main_bar_text_color));
        int pad = getResources().getDimensionPixelSize(R.dimen.main_bar_padding);
        text.setPadding(pad, pad, pad, pad);
        // The text takes all the width the button leaves free.
        bar.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        Button button = new Button(this);
        button.setText(command != null && command.getStringExtra("cmdtext") != null
                ? command.getStringExtra("cmdtext") : getString(android.R.string.ok));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar removes itself before the command runs, so a command that shows a new
                // bar is not covered by the old one.
                content.removeView(bar);
                String action = command == null ? null : command.getStringExtra("pending_action");
                if (action != null) {
                    // The copy keeps every extra, such as url, under the new action. For example,
                    // pending_action OPEN_IN_NEW with a url ends in loadUrl(url, true).
                    Intent pending = new Intent(command).setAction(action);
                    if ("broadcast".equals(command.getStringExtra("type"))) {
                        sendBroadcast(pending);
                    } else {
                        onReceiveAction(MxBrowserActivity.this, pending);
                    }
                }
            }
        });
        bar.addView(button);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // above the ad strip, whose close button would cover the bar's button
        View adStrip = getMainFrame().findViewById(R.id.external_item_frame_layout);
        // Uses the strip's height at this moment; when the strip is not visible the margin is 0.
        params.bottomMargin = adStrip.getVisibility() == View.VISIBLE ? adStrip.getHeight() : 0;
        content.addView(bar, params);
    }

    // ---- lifecycle ----

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Tabs are saved only once the manager exists; before BrowserInitTask nothing is written.
        if (mViewManager != null) {
            mViewManager.saveGroups(outState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the active tab is paused and resumed; the others are left as they are.
        if (activeTab != null) {
            activeTab.onPause();
        }
        if (windowsController != null) {
            windowsController.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (activeTab != null) {
            activeTab.onResume();
        }
        if (windowsController != null) {
            windowsController.resume();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (windowsController != null) {
            windowsController.handleOrientationChange();
        }
    }

    @Override
    protected void onMxDestroy() {
        // Blocked-request counts and the session are closed out first, then the window overview
        // and the groups. After that, each observer, listener and receiver registered earlier is
        // removed.
        BrowserAdBlocker.getInstance().syncBlockedRequestCount();
        SessionTracker.getInstance().stopSession(this, "close");
        if (windowsController != null) {
            windowsController.hide(null);
            windowsController.release();
        }
        if (mViewManager != null) {
            mViewManager.closeAllGroups();
        }
        for (BrowserSettingsObserver observer : settingsObservers) {
            BrowserSettings.getInstance().deleteObserver(observer);
        }
        getMxSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceKeyListener);
        unregisterReceiver(systemActions);
        ClientViewControl.getInstance().release();
        LocalBroadcaster.getInstance().unregister(this);
    }
}
