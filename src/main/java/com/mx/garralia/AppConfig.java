/*
 * Configuration lives in public static fields that callers read directly, and they are filled in
 * two stages. Class loading sets the device and locale fields. init(Context) then adds the package
 * version, identifiers, screen class, network state and directory paths, and creates those
 * directories. The Context-stage fields stay null, empty or zero until that stage runs. The class
 * also builds request and feedback URLs from the stored values and puts a scheme on typed
 * addresses.
 */
package com.mx.garralia;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mx.calnovan.FileUtils;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * App-wide configuration: product, device and locale values, the app's directories and the
 * server addresses. Values that need no Context are set at class load (init()); the rest by
 * init(Context), which MxBrowser runs before any activity starts. Names that callers use for one
 * value (versionName and VERSION_NAME, dataDir and DATA_DIR, ...) all hold that value.
 */
public class AppConfig {

    /**
     * API level of the running device; the alias fields below copy it when the class loads.
     */
    public static final int SDK_VERSION = Build.VERSION.SDK_INT;
    public static final int sdkVersion = SDK_VERSION;
    public static final int sdkInt = SDK_VERSION;
    public static final int apl = SDK_VERSION;
    public static final String sdkName = "android-" + SDK_VERSION;

    public static final String productName = "MxBrowser";
    public static final String productNumber = "mxbrowser";
    public static final String pn = productNumber;
    public static final String channelId = "default";
    public static final String clientType = "android";
    public static final String customUserAgent = "";

    public static final String DEFAULT_HOME = "homepage.example/?browser";
    public static final String updateUrl = "http://update.example/config.xml";
    public static final String CAROUSEL_URL = "http://carousel.example/carousel";
    public static final String feedbackUrlPrefix = "http://feedback.example/";

    /**
     * 10 MB in bytes: 10 * 1024 * 1024 = 10,485,760.
     */
    public static final long thumbnailCacheSize = 10L * 1024 * 1024;

    /**
     * Stay "" until init(Context) copies the package version name into each of them.
     */
    public static String versionName = "", VERSION_NAME = "", version = "", appVersion = "",
            softwareVersion = "", revisionSvn = "";
    /**
     * Zero until init(Context) reads the package info.
     */
    public static int versionCode, VERSION_CODE;
    public static String packageName, appId;

    public static String deviceModel, osVersion, sysReleaseVersion, systemInfo;
    public static String deviceType = "phone";
    public static String screenSize = "";
    public static String language, country, location;
    public static String androidId = "", deviceId = "", imei = "", clientId = "";
    public static String macAddress = "";

    public static String filesDir, DATA_DIR, dataDir, dataPath, resourceDir, iconCacheDir,
            readerImageDir, statisticsDataDir, statisticsUploadDir, syncDownloadDir, tabSyncDir,
            landscapeImagePrefix, portraitImagePrefix;

    /**
     * Sampled only inside init(Context), so it reflects connectivity at that call.
     */
    public static boolean networkAvailable;
    public static boolean statisticsEnabled = true;
    public static boolean supportTimeLine;
    public static boolean weChatInstalled;

    /**
     * Set from the FLAG_DEBUGGABLE bit of the application info during init(Context).
     */
    public boolean debugMode;

    private static String cpuInfo;
    private static boolean largeScreen;
    /**
     * Static initializers run in source order, so this is assigned before the static block below,
     * and getInstance never returns null.
     */
    private static final AppConfig instance = new AppConfig();

    static {
        init();
    }

    protected AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    /** Sets the values that need no Context: device and locale. */
    public static void init() {
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        sysReleaseVersion = osVersion;
        systemInfo = "Android " + osVersion;
        Locale locale = Locale.getDefault();
        language = locale.getLanguage();
        country = locale.getCountry();
        location = language + "_" + country;
    }

    /** Sets the app's version, ids, screen values and directories (under the files dir). */
    public static void init(Context context) {
        // Re-reads device and locale first, so a locale change since class load is picked up.
        init();
        packageName = context.getPackageName();
        appId = packageName;
        // If the lookup throws, versionName and versionCode keep their earlier values ("" and 0 on
        // a first run), and the aliases below copy those.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        VERSION_NAME = version = appVersion = softwareVersion = versionName;
        VERSION_CODE = versionCode;
        // The version code as text, e.g. 42 gives "42".
        revisionSvn = String.valueOf(versionCode);
        instance.debugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        // Kept in private preferences, so once chosen the device id stays the same on later
        // launches.
        deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            // Uses ANDROID_ID when it is non-empty; otherwise a random UUID with its dashes
            // removed, which is 32 hex characters.
            deviceId = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString().replace("-", "") : androidId;
            prefs.edit().putString("device_id", deviceId).apply();
        }
        // Set to "" only after the device id is chosen, so later readers get "" instead of null.
        if (androidId == null)
            androidId = "";
        imei = clientId = deviceId;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenSize = dm.widthPixels + "x" + dm.heightPixels;
        Configuration config = context.getResources().getConfiguration();
        int sw = config.smallestScreenWidthDp;
        // Classified by smallest width in dp: 800 gives tablet10, 600 gives tablet7, and 411 gives
        // phone.
        deviceType = sw >= 720 ? "tablet10" : sw >= 600 ? "tablet7" : "phone";
        // Compares only the size bits of screenLayout; the size constants increase, so both LARGE
        // and XLARGE count.
        largeScreen = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        networkAvailable = ni != null && ni.isConnected();

        filesDir = context.getFilesDir().getPath();
        // These three names end with a slash, unlike filesDir and the other paths: "/x/files"
        // becomes "/x/files/".
        DATA_DIR = dataDir = dataPath = filesDir + "/";
        resourceDir = filesDir + "/resource";
        iconCacheDir = filesDir + "/icons/";
        readerImageDir = filesDir + "/reader/";
        statisticsDataDir = filesDir + "/statistics/";
        statisticsUploadDir = filesDir + "/statistics_upload/";
        syncDownloadDir = filesDir + "/sync";
        tabSyncDir = filesDir + "/tabsync";
        landscapeImagePrefix = filesDir + "/ad/landscape_";
        portraitImagePrefix = filesDir + "/ad/portrait_";
        // The two ad image prefixes are file-name prefixes, not directories, so their parent
        // filesDir + "/ad" is created here. mkdirs results are ignored.
        for (String dir : new String[] { resourceDir, iconCacheDir, readerImageDir, statisticsDataDir,
                statisticsUploadDir, syncDownloadDir, tabSyncDir, filesDir + "/ad" }) {
            new File(dir).mkdirs();
        }
    }

    /** True while init(Context) has not run in this process. */
    public boolean needsUpdate() {
        return filesDir == null;
    }

    public void update(Context context) {
        init(context);
    }

    public static String getLanguage() {
        return language;
    }

    public static String getCurrentLanguage() {
        return language;
    }

    public static String getCountryCode() {
        return country;
    }

    public static boolean isChinaVersion() {
        // Decided by the default locale's country: zh_CN gives true and zh_TW gives false.
        return "CN".equalsIgnoreCase(country);
    }

    public static boolean isChinaEdition() {
        return isChinaVersion();
    }

    /** The China edition finds the city itself; the others ask for a location. */
    public static boolean isAutoLocationEnabled() {
        return isChinaVersion();
    }

    public static boolean isPhone() {
        return "phone".equals(deviceType);
    }

    public static boolean isSmallTablet() {
        return "tablet7".equals(deviceType);
    }

    public static boolean isTablet() {
        return !isPhone();
    }

    public static boolean isLargeScreen() {
        return largeScreen;
    }

    public static boolean isOverlayLayout() {
        return false;
    }

    public static boolean isWeatherEnabled() {
        return true;
    }

    public static boolean isLockUiByDefault() {
        return true;
    }

    public static String getDevice() {
        return deviceModel;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getCloudId() {
        return deviceId;
    }

    public static String getVersion() {
        return version;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getProductNumber() {
        return productNumber;
    }

    public static void loadCpuInfo() {
        // An unreadable file leaves "", so getCpuInfo returns null only before this has run.
        String text = FileUtils.readFile("/proc/cpuinfo");
        cpuInfo = text == null ? "" : text.toLowerCase(Locale.US);
    }

    public static String getCpuInfo() {
        return cpuInfo;
    }

    /** Carousels are stored per quick-dial language. */
    public static String getCarouselKey(Context context) {
        return getLanguage();
    }

    public static String getFeedbackUrl() {
        // The language goes in unencoded, e.g. feedbackUrlPrefix + "?lang=en".
        return feedbackUrlPrefix + "?lang=" + language;
    }

    public static String getFeedbackCheckUrl() {
        // Uri.encode escapes the device id for use as a query value.
        return feedbackUrlPrefix + "check?deviceid=" + Uri.encode(deviceId);
    }

    /** The language the server configuration is fetched for (re-read from the locale). */
    public static String prepareUpdateParams() {
        // Calls init() again so the language follows the current default locale rather than the
        // one seen at class load.
        init();
        return getLanguage();
    }

    /** A typed address without a scheme gets "http://". */
    public static String normalize(String url) {
        url = url.trim();
        return url.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*:(?!\\d+(?:[/?#].*)?$).*") ? url : "http://" + url;
    }

    public String resolveUrl(String url) {
        return url == null ? null : normalize(url);
    }

    public String getDownloadPath(String url) {
        return resolveUrl(url);
    }

    /** Adds the client's product, version, language and device id to a request. */
    public String buildRequestUrl(String url) {
        return url + (url.contains("?") ? "&" : "?") + "pn=" + productNumber + "&ver="
                + Uri.encode(versionName) + "&lang=" + language + "_" + country + "&deviceid="
                + Uri.encode(deviceId);
    }

    public String buildPostUrl(String url) {
        return buildRequestUrl(url);
    }
}
