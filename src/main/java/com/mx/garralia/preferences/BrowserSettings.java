/*
 * Holds the browser's preference values in one shared, lazily created instance and pushes them
 * into WebView settings. init stores the application context and calls loadPreferences.
 * loadPreferences copies the default SharedPreferences into fields, applies the cookie choice,
 * works out layout, text size, orientation, sync type and full-screen flags, saves first-run
 * choices, and ends with notifyChanged. Each WebSettings registered through registerWebSettings
 * gets a WebSettingsObserver, which re-applies these fields on every notifyChanged. The put and
 * get helpers and most other methods read appContext, so setAppContext or init must run before
 * them.
 */
package com.mx.garralia.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.mx.garralia.AppConfig;
import com.mx.garralia.R;
import com.mx.garralia.cloud.CloudDeviceInfo;
import com.mx.garralia.common.AppUtils;
import com.mx.garralia.multiplesdk.MultiSdkHandler;
import com.mx.garralia.multiplesdk.MultiSdkManager;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.NetworkUtil;
import com.mx.calnovan.PreferenceWriter;

import java.util.HashMap;
import java.util.Observable;

/**
 * Manages the browser preferences
 *
 */
public final class
BrowserSettings extends Observable {

  /**
   * Shared by every WebView: loadPreferences reloads it from the ua_type key, updateUserAgentType
   * may replace it, and WebSettingsObserver overwrites it with the marked string it applies.
   */
  public static String userAgent = null;
  public static boolean sEnabled = false;

  /**
   * Application context used for every preference and resource lookup; null until setAppContext or
   * init runs.
   */
  private Context          appContext;
  String                   defaultTextEncoding;
  public  String           screenMode;
  public  boolean          loadImages        = true;
  private static BrowserSettings   instance;

  public void setAppContext(Context context)
  {
    // getApplicationContext keeps the stored reference from holding the caller's activity alive.
    this.appContext = context.getApplicationContext();
  }

  public Context getAppContext()
  {
    return this.appContext;
  }

  /**
   * Creates the single instance on the first call; later calls return the same object, whose
   * fields keep the values from the last load.
   */
  public static BrowserSettings getInstance()
  {
    if (instance == null)
    {
      instance = new BrowserSettings();
    }
    return instance;
  }

  // Private Construct
  private BrowserSettings()
  {
  }

  /**
   * Maps system brightness 0 to 255 onto 0 to 68: it scales to a percentage with integer division,
   * then takes 68% of that. For example, 255 gives 100 and then 68, and 128 gives 50 and then 34.
   */
  private int computeScreenBrightness()
  {
    int NORMAL_BRIGHTNESS = 68;
    int MODIFY_BRIGHTNESS = 255;

    try {
      int value = Settings.System.getInt(this.appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
      int realValue = (int) (value * 100 / MODIFY_BRIGHTNESS * 0.68);
      return realValue;
    } catch (Exception e){
      return NORMAL_BRIGHTNESS; // 出错时返回默认值：68
    }
  }

  /**
   * Reads browser_brightness as a string, falling back to the value derived from system
   * brightness; a stored value that is not a number makes parseInt throw NumberFormatException.
   */
  public int getBrowserBrightness()
  {
    String brightness = getString("browser_brightness", "" + computeScreenBrightness());
    return Integer.parseInt(brightness);
  }

  /*
   * 平板设备上，ua_type 仍为 "android" 时改用平板 UA
   */
  public void updateUserAgentType()
  {
    boolean ipad = TextUtils.isEmpty(AppConfig.customUserAgent) ? false : true;

    if ("tablet10".equals(AppConfig.deviceType) || ipad)
    {
      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.appContext);
      // A missing ua_type counts as "android", so a fresh install is switched too.
      String uaType = sp.getString("ua_type", "android");

      if (uaType.equals("android"))
      {
        // Takes entry 1 of R.array.userAgents, but a non-empty custom agent from AppConfig takes
        // its place.
        String[] uaValues = this.appContext.getResources().getStringArray(R.array.userAgents);
        String androidUa = uaValues[1];

        userAgent = ipad ? AppConfig.customUserAgent : androidUa;
        // The agent string itself replaces "android" under ua_type, so later calls find another
        // value and do nothing, and loadPreferences reads this string back into userAgent.
        PreferenceWriter.saveString(this.appContext, "ua_type", userAgent);
      }
    }
  }

  /**
   * Finds value in the array named by labelsResourceId and returns the entry at the same index
   * from the array named by valuesResourceId. The first match wins on duplicates, and an empty
   * string comes back when the arrays differ in length or nothing matches.
   */
  public CharSequence lookupLabel(int valuesResourceId, int labelsResourceId, String value)
  {
    Resources res = this.appContext.getResources();
    CharSequence[] values = res.getTextArray(valuesResourceId);
    CharSequence[] labels = res.getTextArray(labelsResourceId);

    if (values.length == labels.length)
    {
      for (int i = 0; i < values.length; i++)
      {
        if (labels[i].equals(value))
        {
          return values[i];
        }
      }
    }

    return "";
  }

  // Set a web view's options to match the default settings
  static int minFontSize        = 8;
  /**
   * These static sizes are not read from preferences; WebSettingsObserver copies them into each
   * WebSettings unchanged.
   */
  static int minLogicalFontSize = 8;
  static int defaultFontSize       = 16;
  static int defaultFixedFontSize = 13;

  /**
   * Percentage used on SDK levels above 14; loadPreferences sets it from the stored text size
   * label.
   */
  static int textZoom = 100;

  /**
   * Used instead of textZoom on SDK level 14 and below; it becomes null when the stored label
   * matches none of the known names.
   */
  static WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;

  String             pluginsPath;

  boolean enableJavascript           = true;
  public boolean traceless           = false;
  boolean pluginsEnabled             = true;
  /**
   * Holds the inverse of the block_popup_windows preference, and WebSettingsObserver passes it
   * straight to setJavaScriptCanOpenWindowsAutomatically, so true lets scripts open windows.
   */
  boolean blockPopups              = false;
  private boolean showSecurityWarnings   = true;
  boolean rememberPasswords          = false;
  boolean saveFormData               = true;
  private boolean openInBackground       = false;

  private boolean loginInitialized       = false;

  private boolean autofitPages           = true;

  private boolean debugMenu              = false;

  public String gestureSetting          = "open";
  public boolean updateCheck            = true;
  public boolean experienceImproved      = false;

  private boolean webViewLoadMode = true;

  public boolean supportMarketDownload  = true;
  /* 预读模式是否开启 */
  public boolean preReadMode            = false;
  /* 预读模式提示 */
  public boolean preReadModeTip         = false;

  public SyncType        syncType          = SyncType.Auto_WIFI/* 同步方式 */;
  public ScreenOrientation screenOrientation = ScreenOrientation.Auto /* 屏幕方向 */;
  private boolean openInNewTab       = false/* 新开窗口是否在新标签打开 */;
  public boolean nightMode          = false/* 是否开启夜间模式 */;
  public boolean openUrlBackground  = false /*后台打开url*/;
  public String  openLinkType       = "default";
  private boolean closeTab          = true;
  private boolean openNewTabOnRightSlide  = true/*向右滑动打开新窗口*/;
  public boolean lockUi           = true;
  public boolean fullscreenMode     = false /* 全屏模式是否开启 */;
  public boolean completeFullScreen, autoFullScreen;
  public static boolean gestureSuspended;
  public boolean keepScreenOn       = false;  /* 常亮*/
  /* the built-in skin is in use (no skin from the skin center) */
  public boolean defaultSkin        = true;

  /*Page Up/Down*/
  public boolean pageUpDown           = false;
  public boolean pageUpDownVolume     = false;
  public boolean firstUseVolume       = true;
  public boolean wakelock             = false;

/**************************************************************************************************/

  public String          homepage          = "homepage.example/?browser";
  private int         voteTotalDays     = 0;
  private int         isVoted           = -1;
  private String      maxVoteDays       = "30";
  public String    maxCloudStaticsDays = "-1";
  public String    lastUseDay          = "0";
  public String    voteLaterDays       = "1";
  public String    voteLaterCounts     = "0";
  public String    votePauseDays       = "-1";

  public int       pageUpDownX = -1;              /* 上下翻页按钮位置*/
  public int       pageUpDownY = -1;
  public int       landscapePageUpDownX = -1;
  public int       landscapePageUpDownY = -1;
  public int       sideToolbarHeight = -1;              /* 上下翻页按钮触发高度*/

  //Web Render
  public  WebSettings.LayoutAlgorithm layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
  boolean wideViewport = true;
  private boolean enableTracing = false;
  boolean enableLightTouch = false;
  boolean enableNavDump = false;
  private boolean enableFlick = false;

  public boolean nightModeDialogNotPrompt = false;

  public boolean syncOpenTabs = false;
  public boolean clearHistoryOnExit = false;
  /* 同步云端内容是否需要在wifi下进行 */
  public boolean syncCloudInWifi = true;
  private boolean notifyPush = true;
  /* 添加订阅的文章，自动离线下载 */
  public boolean rssAutoOfflineDownload = true;

  /* last screen index */
  public int lastScreenIndex = 0;

  public String installJsName = "installJs";

  /**
   * One observer per WebSettings, so registering the same settings twice replaces the observer
   * rather than adding a second.
   */
  private HashMap<WebSettings, WebSettingsObserver> webSettingsObservers =
      new HashMap<WebSettings, WebSettingsObserver>();

  /**
   * Fetched once when the singleton is built; it may be null, and each use checks for that.
   */
  MultiSdkHandler multiSdkHandler = MultiSdkManager.getInstance().getHandler();

  /**
   * appContext is set only if still null, and it must be set before loadPreferences, which reads
   * string resources through it.
   */
  public void init(Context context)
  {
    if (multiSdkHandler != null)
      multiSdkHandler.init(context);

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    if(appContext == null)
      setAppContext(context);
    loadPreferences(prefs);
  }

  /**
   * Copies each known key into its field, falling back to the field's current value or to a fixed
   * default, and applies the cookie preference to CookieManager at once. First-run values for
   * sync_type, and the legacy lock key, are written back so they are decided only once.
   */
  public void loadPreferences(SharedPreferences p)
  {
    syncOpenTabs = p.getBoolean("pref_open_tab_sync", true);
    syncCloudInWifi = p.getBoolean("pref_sync_cloud_content_in_wifi", true);
    notifyPush = p.getBoolean("pref_notify_push", true);
    rssAutoOfflineDownload = p.getBoolean("pref_rss_auto_offline_download", true);

    clearHistoryOnExit = p.getBoolean("pref_clear_history_when_exit", false);

    pageUpDown = p.getBoolean("page_up_down", pageUpDown);
    pageUpDownVolume = p.getBoolean("page_up_down_volume", pageUpDownVolume);

    nightMode = p.getBoolean("new_night_mode", nightMode);
    openLinkType = p.getString("browser_open_link_type", "default");
    nightModeDialogNotPrompt = p.getBoolean("night_mode_dialog_not_prompt", false);
    loadImages = p.getBoolean("load_images", loadImages);
    gestureSetting = p.getString("gesture_setting", "cancel_gesture_trace");
    enableJavascript = p.getBoolean("enable_javascript", enableJavascript);
    traceless = p.getBoolean("traceless", false);
    pluginsEnabled = p.getBoolean("enable_plugins", pluginsEnabled);
    pluginsPath = p.getString("plugins_path", pluginsPath);
    // The stored flag is inverted: an absent key keeps the field, and a stored true makes the
    // field false.
    blockPopups = !p.getBoolean("block_popup_windows", !blockPopups);
    showSecurityWarnings = p.getBoolean("show_security_warnings", showSecurityWarnings);

    // Privacy And Security
    rememberPasswords = p.getBoolean("remember_passwords", rememberPasswords);
    saveFormData = p.getBoolean("save_formdata", saveFormData);
    // Without a stored choice, the cookie manager's current state is kept and written back to it.
    boolean accept_cookies = p.getBoolean("accept_cookies", CookieManager.getInstance().acceptCookie());
    CookieManager.getInstance().setAcceptCookie(accept_cookies);

    openInBackground = p.getBoolean("open_in_background", openInBackground);
    loginInitialized = p.getBoolean("login_initialized", loginInitialized);

    // Webpage Section
    if (AppConfig.sdkVersion > 14)
    {
      // SDK levels above 14 take a zoom percentage, for example "Large" gives 120 and "Tiny" gives
      // 50; an unknown label keeps 100.
      String textSizeValue = p.getString(
          appContext.getString(R.string.Setting_Default_TextSize), "Normal");
      int ts = 100;
      if(textSizeValue.equals("Tiny"))
      {
        ts = 50;
      }
      else
      if(textSizeValue.equals("Small"))
      {
        ts = 75;
      }
      else
      if(textSizeValue.equals("Normal"))
      {
        ts = 100;
      }
      else
      if(textSizeValue.equals("Large"))
      {
        ts = 120;
      }
      else
      if(textSizeValue.equals("Extra Large"))
      {
        ts = 150;
      }
      BrowserSettings.textZoom = ts;
    }
    else
    {
      // Older levels map the same labels onto the TextSize enum; an unknown label leaves textSize
      // null.
      String textSizeValue = p.getString(
          appContext.getString(R.string.Setting_Default_TextSize), "Normal");
      WebSettings.TextSize ts = null;
      if(textSizeValue.equals("Tiny"))
      {
        ts = WebSettings.TextSize.SMALLEST;
      }
      else
      if(textSizeValue.equals("Small"))
      {
        ts = WebSettings.TextSize.SMALLER;
      }
      else
      if(textSizeValue.equals("Normal"))
      {
        ts = WebSettings.TextSize.NORMAL;
      }
      else
      if(textSizeValue.equals("Large"))
      {
        ts = WebSettings.TextSize.LARGER;
      }
      else
      if(textSizeValue.equals("Extra Large"))
      {
        ts = WebSettings.TextSize.LARGEST;
      }
      BrowserSettings.textSize = ts;
    }
    autofitPages = p.getBoolean("autofit_pages", autofitPages);
    wideViewport = true;
    // Autofit chooses NARROW_COLUMNS, otherwise NORMAL; the debug section further down can still
    // override this.
    if(autofitPages)
    {
      layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
    }
    else
    {
      layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL;
    }
    // Keeps the previous encoding, which starts as null, when nothing is stored.
    defaultTextEncoding = p.getString(
        appContext.getString(R.string.Setting_Default_Text_Encoding),
        defaultTextEncoding);

    // Window Section
    screenMode = p.getString(appContext.getString(R.string.Setting_Default_Screen_Modes), "normal");

    homepage = p.getString("default_homepage_setting", homepage);
    debugMenu = p.getBoolean("debug_menu", debugMenu);

    updateCheck = p.getBoolean("browser_update_check", updateCheck);

    // The default is whether the EXPERIENCE_IMPROVED string resource is exactly "true"; if the
    // lookup throws, the field keeps its previous value.
    try{
      experienceImproved = p.getBoolean("experience_improved",
          appContext.getResources().getString(R.string.EXPERIENCE_IMPROVED).equals("true"));
    } catch (NullPointerException e){
      e.printStackTrace();
    } catch (Resources.NotFoundException e){
      e.printStackTrace();
    }

    // Null when ua_type is absent; WebSettingsObserver then falls back to the WebView's own agent.
    userAgent = p.getString("ua_type", null);

    String screenOrientation = p.getString(appContext.getString(R.string.Setting_Default_Orientation), "auto");

    this.screenOrientation = ScreenOrientation.Auto;

    // Only "auto" and "landscape" are recognised; every other stored value means portrait.
    if(screenOrientation.equals("auto"))
    {
      this.screenOrientation = ScreenOrientation.Auto;
    }else if(screenOrientation.equals("landscape"))
    {
      this.screenOrientation = ScreenOrientation.Landscape;
    }else{
      this.screenOrientation = ScreenOrientation.Portrait;
    }

    String st = p.getString("sync_type", "unknown");
    // On first run the sync type is chosen by NetworkUtil.get and saved, so this branch runs only
    // until a value is stored.
    if ("unknown".equals(st))
    {
      if (NetworkUtil.get(appContext))
      {
        st = appContext.getString(R.string.Setting_Value_Sync_Auto_WiFi);
      }else{
        st = appContext.getString(R.string.Setting_Value_Sync_Manually);
      }
      String syncMessage = "determineSyncType type=" + st;
      DebugLog.trace();
      PreferenceWriter.saveString(appContext, "sync_type", st);
    }

    // Any stored string other than the manual value, including unexpected ones, maps to Auto_WIFI.
    syncType = (st.equals(appContext.getString(R.string.Setting_Value_Sync_Auto_WiFi))) ? SyncType.Auto_WIFI:
          st.equals(appContext.getString(R.string.Setting_Value_Sync_Manually)) ? SyncType.Manually : SyncType.Auto_WIFI;

    openInNewTab = p.getBoolean("browser_open_new_tab", openInNewTab);

    // Migrates the legacy key: its value is inverted into lock_ui and the old key is removed in
    // one commit, so later loads take the else branch.
    if (p.contains("hide_ui_automately"))
    {
      AppConfig.getInstance();
      lockUi = !p.getBoolean("hide_ui_automately", !AppConfig.isLockUiByDefault());
      p.edit().remove("hide_ui_automately").putBoolean("lock_ui", lockUi).commit();
    }else{
      AppConfig.getInstance();
      lockUi = p.getBoolean("lock_ui", AppConfig.isLockUiByDefault());
    }
    fullscreenMode = p.getBoolean("fullscreen_mode", false);
    // full screen starts complete (bars locked away); bars that hide by themselves are the auto kind
    completeFullScreen = fullscreenMode;
    // After these assignments the two flags are never both true: fullscreen_mode true gives
    // complete only, and fullscreen_mode false with lock_ui false gives auto only.
    autoFullScreen = !fullscreenMode && !lockUi;
    String lockMessage = "lock=" + lockUi;
    DebugLog.trace();

    pageUpDownX = p.getInt("page_updown_x", pageUpDownX);
    pageUpDownY = p.getInt("page_updown_y", pageUpDownY);
    landscapePageUpDownX = p.getInt("page_landscape_updown_x", landscapePageUpDownX);
    landscapePageUpDownY = p.getInt("page_landscape_updown_y", landscapePageUpDownY);
    sideToolbarHeight = p.getInt("page_updown_sidetoolbar_height", sideToolbarHeight);
    voteTotalDays = p.getInt("browser_vote_total_days", voteTotalDays);
    maxVoteDays = p.getString("max_browser_vote_days", maxVoteDays);
    maxCloudStaticsDays = p.getString("max_cloud_statics_days", maxCloudStaticsDays);
    isVoted = p.getInt("browser_is_voted", isVoted);
    lastUseDay = p.getString("browser_lastuse_day", lastUseDay);
    voteLaterDays = p.getString("browser_vote_later_days", voteLaterDays);
    voteLaterCounts = p.getString("browser_vote_later_counts", voteLaterCounts);
    votePauseDays = p.getString("browser_vote_pause_days", votePauseDays);

    firstUseVolume = p.getBoolean("first_use_volume", firstUseVolume);

    wakelock = p.getBoolean("browser_default_wakelock", wakelock);

    installJsName = p.getString("install_js", installJsName);

    openUrlBackground = p.getBoolean("browser_open_url_background", false);

    openNewTabOnRightSlide = p.getBoolean("browser_open_new_tab_on_right_slide", openNewTabOnRightSlide);

    closeTab = p.getBoolean("browser_close_tab", closeTab);

    debugMenu = p.getBoolean("debug_menu", debugMenu);

    preReadMode = p.getBoolean("preread_mode", preReadMode);
    preReadModeTip = p.getBoolean("preread_mode_tip", preReadModeTip);

    lastScreenIndex = p.getInt("last_screen_index", lastScreenIndex);

    getInstance();
    webViewLoadMode = p.getBoolean("webview_load_mode", webViewLoadMode);

    // support_market_download is stored as a string, and only "true" (surrounding spaces ignored)
    // enables it; a value of another type leaves the field unchanged.
    try{
      supportMarketDownload = p.getString("support_market_download", "true").trim().equals("true");
    }catch(ClassCastException e){
      e.printStackTrace();
    }catch (Exception e) {
      e.printStackTrace();
    }

    // Advanced layout and debug flags are read only while the debug menu is on.
    if(debugMenu)
    {// Advanced Section
      // small_screen defaults to whether the layout is already SINGLE_COLUMN. When it is false,
      // normal_layout decides between NORMAL and NARROW_COLUMNS, and its default is whether the
      // layout is already NORMAL.
      boolean value = p.getBoolean("small_screen", layoutAlgorithm == WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
      if (value)
      {
        layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
      }
      else
      {
        value = p.getBoolean("normal_layout", layoutAlgorithm != WebSettings.LayoutAlgorithm.NORMAL ? false : true);
        if (value)
        {
          layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL;
        }
        else
        {
          layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
        }
      }
      wideViewport = p.getBoolean("wide_viewport", wideViewport);
      enableTracing = p.getBoolean("enable_tracing", enableTracing);
      enableLightTouch = p.getBoolean("enable_light_touch", enableLightTouch);
      enableNavDump = p.getBoolean("enable_nav_dump", enableNavDump);
      enableFlick = p.getBoolean("enable_flick", enableFlick);
    }

    // The handler loads its own keys before observers are notified, so its applySettings call in
    // WebSettingsObserver comes after this load.
    if (multiSdkHandler != null)
      multiSdkHandler.loadPreferences(p);

    // Re-applies the loaded values to every registered WebSettings.
    notifyChanged();
  }

  /**
   * Any earlier observer for the same settings is detached first, so each WebSettings has at most
   * one. The new observer does not run until the next notifyChanged.
   */
  public WebSettingsObserver registerWebSettings(WebSettings settings)
  {
    WebSettingsObserver wso = webSettingsObservers.get(settings);
    if(wso != null)
      super.deleteObserver(wso);
    wso = new WebSettingsObserver(settings);
    webSettingsObservers.put(settings, wso);
    super.addObserver(wso);
    return wso;
  }

  /**
   * Does nothing for settings that were never registered.
   */
  public void unregisterWebSettings(WebSettings settings)
  {
    WebSettingsObserver wso = webSettingsObservers.get(settings);
    if(wso != null)
    {
      webSettingsObservers.remove(settings);
      super.deleteObserver(wso);
    }
  }

  /**
   * setChanged is required because Observable.notifyObservers does nothing unless the changed flag
   * is set; observers then run synchronously on the calling thread.
   */
  void notifyChanged()
  {
    setChanged();
    notifyObservers();
  }

  /**
   * Both listener methods use the default preferences of appContext, the same store
   * loadPreferences reads.
   */
  public void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
  {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    prefs.registerOnSharedPreferenceChangeListener(listener);
  }

  public void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
  {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    prefs.unregisterOnSharedPreferenceChangeListener(listener);
  }

  /**
   * The put methods write through PreferenceWriter and the get methods read the default
   * preferences of appContext; neither changes the fields here until loadPreferences runs again.
   */
  public void putInt(String key, int value)
  {
    PreferenceWriter.putInt(appContext, key, value);
  }

  public void putLong(String key, long value)
  {
    PreferenceWriter.putLong(appContext, key, value);
  }

  public void putBoolean(String key, boolean value)
  {
    PreferenceWriter.putBoolean(appContext, key, value);
  }

  public void putString(String key, String value)
  {
    PreferenceWriter.putString(appContext, key, value);
  }

  public String getString(String key, String defaultValue)
  {
    return PreferenceManager.getDefaultSharedPreferences(appContext).getString(key, defaultValue);
  }

  public int getInt(String key, int defaultValue)
  {
    return PreferenceManager.getDefaultSharedPreferences(appContext).getInt(key, defaultValue);
  }

  public long getLong(String key, long defaultValue)
  {
    return PreferenceManager.getDefaultSharedPreferences(appContext).getLong(key, defaultValue);
  }

  public boolean getBoolean(String key, boolean defaultValue)
  {
    return PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean(key, defaultValue);
  }

  /**
   * These aliases pass their arguments unchanged to the methods above.
   */
  public void putString2(String key, String value) { putString(key, value); }
  public void putBoolean2(String key, boolean value) { putBoolean(key, value); }
  public String getString2(String key, String defaultValue) { return getString(key, defaultValue); }
  public int getInt2(String key, int defaultValue) { return getInt(key, defaultValue); }
  public long getLong2(String key, long defaultValue) { return getLong(key, defaultValue); }
  public boolean getBoolean2(String key, boolean defaultValue) { return getBoolean(key, defaultValue); }

  /**
   * Removes the key synchronously and returns the success flag from commit.
   */
  public boolean removeKey(String key)
  {
    return PreferenceManager.getDefaultSharedPreferences(appContext).edit().remove(key).commit();
  }

  public SharedPreferences getCloudPreferences()
  {
    return CloudDeviceInfo.getPreferences(appContext, false);
  }

  public static String getSdkName()
  {
    return MultiSdkManager.getInstance().getSdkName();
  }

  public MultiSdkHandler getMultiSdkHandler()
  {
    return multiSdkHandler;
  }

  public String getBrowserClientViewClassName() { return "com.mx.garralia.multiplesdk.MxWebClientView"; }

  /**
   * True only when the sync type is Auto_WIFI and NetworkUtil.get returns true; the network check
   * runs even when the type already rules syncing out.
   */
  public boolean shouldSyncBookmark()
  {
    String message = "shouldSyncBookmark syncType=" + syncType;
    DebugLog.trace();
    SyncType t = syncType;
    boolean ok = SyncType.Auto_WIFI.equals(t);
    boolean netOk = NetworkUtil.get(appContext);
    return ok && netOk;
  }

  /**
   * Only "open" and "cancel_gesture_trace" enable gestures; "close" and any other value disable
   * them.
   */
  public boolean isGestureEnabled()
  {
    boolean value = false;
    if (!"close".equals(gestureSetting))
    {
      if ("open".equals(gestureSetting))
      {
        value = true;
      }
      else if ("cancel_gesture_trace".equals(gestureSetting))
      {
        value = true;
      }
    }
    return value;
  }

  public boolean isPushEnabled()
  {
    // The cloud preference store decides; the notifyPush value loaded earlier is only its
    // fallback.
    return CloudDeviceInfo.getPreferences(appContext).getBoolean("pref_notify_push", notifyPush);
  }

  // Module Functions
  static void clearCache(android.content.Context context)
  {
    WebIconDatabase.getInstance().removeAllIcons();
    // Clearing the disk cache needs a WebView, so a temporary one is made and destroyed at once.
    WebView wv = new WebView(context);
    wv.clearCache(true);
    wv.destroy();
  }

  /**
   * Clear all web storage data
   */
  public static void clearWebStorage()
  {
    WebStorage.getInstance().deleteAllData();
  }

  static void clearCookies()
  {
    // Storage errors while removing cookies are printed and swallowed so the caller carries on;
    // the form-data and password clearers below do the same.
    try{
      CookieManager.getInstance().removeAllCookie();
    }
    catch (SQLiteDiskIOException e)
    {
      e.printStackTrace();
    }
    catch (SQLiteDatabaseCorruptException e)
    {
      e.printStackTrace();
    }
  }

  static void clearFormData(Context context)
  {
    try {
    WebViewDatabase.getInstance(context).clearFormData();
    }
    catch (SQLiteDiskIOException e)
    {
      e.printStackTrace();
    }
    catch (SQLiteDatabaseCorruptException e) {
      e.printStackTrace();
    }
  }

  static void clearPasswords(Context context)
  {
    try {
      WebViewDatabase db = WebViewDatabase.getInstance(context);
      db.clearUsernamePassword();
      db.clearHttpAuthUsernamePassword();
    }
    catch (SQLiteDiskIOException e)
    {
      e.printStackTrace();
    }
    catch (SQLiteDatabaseCorruptException e) {
      e.printStackTrace();
    }
  }

  static void clearAllPreferences(Context context)
  {
    // Wipes every key in the default store; the fields here keep their values until
    // loadPreferences runs again.
    PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
  }

  public boolean isSecurityWarningsEnabled()
  {
    return showSecurityWarnings;
  }

  public boolean shouldUseWebViewLoading()
  {
    // A null appContext returns false before AppUtils is called.
    return webViewLoadMode && appContext != null && !AppUtils.isWebViewLoadingBlocked(appContext);
  }

  public void enableWebViewLoadMode()
  {
    // The value is also saved, so the next loadPreferences keeps the mode on.
    webViewLoadMode = true;
    putBoolean("webview_load_mode", true);
  }

  public static void writeString(SharedPreferences prefs, String key, String value)
  {
    // A null store is ignored; the write commits synchronously.
    if(prefs != null )
      prefs.edit().putString(key, value).commit();
  }

}
