package com.calsano.mge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cyledor.cocosplay.tiny.CocosPlayTiny;
import com.cyledor.cocosplay.tiny.callback.OnCocosPlaySDKDownloadListener;
import com.calsano.mge.DownloadManager.DownloadType;
import com.calsano.mge.DownloadManager.Error;
import com.calsano.shortcut.ShortcutUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch activity whose state is mostly static, so the handler and download callbacks read the
 * same game name, type and list type that initGameUrl parsed.
 */
public class MgeActivity extends BaseActivity {

    /**
     * onCreate treats everything after the first occurrence of this prefix in the intent data as
     * the base64 game URL.
     */
    private static final String MGE_PROTOCOL = "mge://";
    /**
     * Sent as "pt" in both usage reports, together with mUEIPColumn as "m" and dataType as "dt".
     */
    private static final String mGamecenter = "gamesoft";
    private static final String mUEIPColumn = "play";
    private static final String dataType = "oc";
    /**
     * Holds the package_id query value, which is used as a directory name under mGamesResRoot;
     * initGameUrl empties it unless it is a relative path without "..".
     */
    static String mGameName = "";
    /**
     * Holds the resource_type query value; initGameUrl requires it to be one of mGameTypesArray,
     * and loadGame branches on it.
     */
    private static String mGameType = "";
    /**
     * Holds the gamelist_type value; together with mGameName it is the key for GameSettingsManager
     * lookups.
     */
    static String mGameListType = "";
    private static String[] mGameTypesArray = {"1", "2", "3", "4", "5", "6", "7"};
    /**
     * Insertion order is kept, and parseQuery clears it on each parse; a repeated key keeps its
     * last value.
     */
    private static Map<String, String> mQuery = new LinkedHashMap<>();
    private static String mGameUrlBase64 = "";
    private static final String LayaGamePrefix = "laya";
    private static final String EgretGamePrefix = "egret";
    /**
     * Holds the "from" query value, or "invalid" when it is absent; it is reported as "p" in the
     * start-button report.
     */
    private static String mStartFrom = "";
    /**
     * When this equals the shortcut-box action, every not-found report uses the shortcut variant
     * of the error.
     */
    static String mAction;
    /**
     * Holds the decoded game URL, or "" when the base64 text could not be decoded.
     */
    public static String mGameUrl = "";
    static String mGamesResRoot = GameSettingsManager.getGamesResRoot();
    /**
     * Holds the type 5 runner intent until the SDK preparation callback fires; the callback starts
     * it once and then clears it.
     */
    static Intent mIntent = null;

    /**
     * Holds the source path of a libmgejs.<version>.so file; the handler sets it before calling
     * the no-argument initSoFile, which derives the version from this name.
     */
    protected String enginePath = "";

    /**
     * Maps each unzip worker's thread id to its job, so the worker can look up its own parameters.
     */
    HashMap<Long, ZipItem> mZipItems = new HashMap<>();
    /**
     * Created with the no-argument Handler constructor during field initialisation, so it uses the
     * looper of the thread that constructs the activity.
     */
    ZipHandler handler = new ZipHandler(this);

    /**
     * Requires a non-null query. Pairs are split on "&" and then at the first "=", and both sides
     * are UTF-8 decoded. For example, "package_id=abc&from=x%20y&flag&a=b=c" gives package_id→abc,
     * from→"x y" and a→"b=c", while "flag" is skipped because it has no "=".
     */
    public void parseQuery(URL url) throws UnsupportedEncodingException {
        mQuery.clear();
        String[] pairs = url.getQuery().split("\\&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if (idx < 0) continue;
            mQuery.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                    URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
    }

    /**
     * Validates the link step by step: URL syntax and query, package_id, resource_type,
     * gamelist_type, then membership of the type in mGameTypesArray. The first failing check
     * reports its error through NotifyError and skips the remaining checks.
     */
    protected void initGameUrl() {
        try {
            // URL_SAFE expects "-" and "_" in place of "+" and "/". Invalid text leaves mGameUrl
            // empty, so new URL fails and GAME_URL_ERROR is reported below.
            mGameUrl = new String(Base64.decode(mGameUrlBase64, Base64.URL_SAFE));
        } catch (IllegalArgumentException e) {
            mGameUrl = "";
        }
        Log.i("test_url", "url : " + mGameUrl);

        URL url = null;
        try {
            url = new URL(mGameUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Without a query there is no package_id to read, so both a malformed URL and a query-less
        // URL count as a URL error.
        if (url == null || url.getQuery() == null) {
            DownloadManager.NotifyError(mActivity, Error.GAME_URL_ERROR);
        } else {
            try {
                parseQuery(url);
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }
            mGameName = mQuery.get("package_id");
            // Rejects names that could leave the resources root: "../x" and "/data/x" become empty
            // and are then reported as a missing game.
            if (mGameName != null && !isRelativeName(mGameName)) {
                mGameName = "";
            }
            if (TextUtils.isEmpty(mGameName)) {
                Error error = Error.GAME_NOT_FOUND_ERROR;
                if (!TextUtils.isEmpty(mAction) && mAction.equals("com.open.game.shortcutbox")) {
                    error = Error.GAME_FROM_SHORTCUT_NOT_FOUND_ERROR;
                }
                DownloadManager.NotifyError(mActivity, error);
            } else {
                mGameType = mQuery.get("resource_type");
                if (TextUtils.isEmpty(mGameType)) {
                    DownloadManager.NotifyError(mActivity, Error.GAME_TYPE_ERROR);
                } else {
                    mStartFrom = mQuery.get("from");
                    if (TextUtils.isEmpty(mStartFrom)) {
                        mStartFrom = "invalid";
                    }
                    Intent intent = mActivity.getIntent();
                    if (intent != null) {
                        String action = intent.getAction();
                        if (!TextUtils.isEmpty(action) && action.equals("com.open.game.shortcutbox")) {
                            mGameListType = "1";
                        }
                    }
                    mGameListType = mQuery.get("gamelist_type");

                    // The list type is checked before the type value. For example, resource_type
                    // "8" with a valid gamelist_type reports GAME_TYPE_ERROR.
                    if (TextUtils.isEmpty(mGameListType)) {
                        DownloadManager.NotifyError(this, Error.GAME_URL_ERROR);
                    } else if (!Arrays.asList(mGameTypesArray).contains(mGameType)) {
                        DownloadManager.NotifyError(mActivity, Error.GAME_TYPE_ERROR);
                    }
                }
            }
        }
    }

    /**
     * Returns false for absolute paths and for any segment exactly equal to "..", splitting on
     * both "/" and "\". For example, "a/../b" and "a\..\b" fail, while "a..b" and "games/x" pass.
     */
    private static boolean isRelativeName(String name) {
        if (new File(name).isAbsolute()) {
            return false;
        }
        for (String part : name.split("[/\\\\]")) {
            if (part.equals("..")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unpacks the downloaded zip into mGamesResRoot/mGameName. An IOException is only logged, so
     * startGame then decides by whether the assets directory exists.
     */
    protected void prepareToStartGame(String zipPath) {
        try {
            Zip.upZipFile(this, mActivity, new File(zipPath), mGamesResRoot + "/" + mGameName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the start-button report with o set to the game name, p to the launch source and dr to
     * "0:0". The language is locked language, "-" and region, for example "en-US". The JSON text
     * is URL-encoded as UTF-8 before it is posted.
     */
    protected void postStartGameUEIP() throws UnsupportedEncodingException, JSONException {
        MgePhone phone = new MgePhone(mActivity);
        String language = GameSettingsManager.getLockedSystemLanguage() + "-" + GameSettingsManager.getRegion();
        String version = GameSettingsManager.getSystemVersion();
        String pn = GameSettingsManager.getPn();
        String d = phone.getDeviceId();
        String appVersion = GameSettingsManager.getPackageVersion(mActivity);
        String o = mGameName;
        String p = mStartFrom;
        JSONObject jdata = new JSONObject("{}");
        JSONObject jobj = new JSONObject();
        jobj.put("uid", "");
        jobj.put("l", language);
        jobj.put("sv", version);
        jobj.put("pn", pn);
        jobj.put("d", d);
        jobj.put("version", appVersion);
        jobj.put("pt", mGamecenter);
        jobj.put("dr", "0:0");
        jobj.put("m", mUEIPColumn);
        jobj.put("n", "startbutton");
        jobj.put("o", o);
        jobj.put("p", p);
        jobj.put("dt", dataType);
        jobj.put("jdata", jdata);
        UEIP.postUEIP(URLEncoder.encode(jobj.toString(), "UTF-8"));
    }

    /**
     * Same report layout as postStartGameUEIP, but with n set to "game", the game name in o, and
     * empty p and dr.
     */
    protected void postGamePlayUEIP() throws UnsupportedEncodingException, JSONException {
        MgePhone phone = new MgePhone(mActivity);
        String language = GameSettingsManager.getLockedSystemLanguage() + "-" + GameSettingsManager.getRegion();
        String version = GameSettingsManager.getSystemVersion();
        String pn = GameSettingsManager.getPn();
        String d = phone.getDeviceId();
        String appVersion = GameSettingsManager.getPackageVersion(mActivity);
        String n = mGameName;
        JSONObject jdata = new JSONObject("{}");
        JSONObject jobj = new JSONObject();
        jobj.put("uid", "");
        jobj.put("l", language);
        jobj.put("sv", version);
        jobj.put("pn", pn);
        jobj.put("d", d);
        jobj.put("version", appVersion);
        jobj.put("pt", mGamecenter);
        jobj.put("dr", "");
        jobj.put("m", mUEIPColumn);
        jobj.put("n", "game");
        jobj.put("o", n);
        jobj.put("p", "");
        jobj.put("dt", dataType);
        jobj.put("jdata", jdata);
        UEIP.postUEIP(URLEncoder.encode(jobj.toString(), "UTF-8"));
    }

    protected boolean isSupportArmV7a() {
        // Only the primary ABI is compared, case-insensitively, so a device whose primary ABI is
        // arm64-v8a returns false and step 3 picks the armeabi engine.
        String cpuArchitecture = Build.CPU_ABI;
        if (cpuArchitecture.equalsIgnoreCase("armeabi-v7a")) {
            return true;
        }
        return false;
    }

    /**
     * Acts only for one specific pn value, renaming games to share/games under the data root. It
     * returns true only when both the rename and the following delete report success, and false in
     * every other case.
     */
    protected boolean moveGamesAssets() {
        if (GameSettingsManager.getPn().equalsIgnoreCase("wge_maxthon_android_browser")) {
            File srcFile = new File(GameSettingsManager.getGamesDataRoot() + "/games");
            File dstFile = new File(GameSettingsManager.getGamesDataRoot() + "/share/games");
            if (srcFile.exists()) {
                if (srcFile.renameTo(dstFile)) {
                    if (srcFile.delete()) return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs one step of the preparation chain. If isNeedUnzip says the key and version require it,
     * a worker unpacks the raw resource fileId and then posts the message code. Otherwise the same
     * code is posted at once, so the next step runs either way. For example, loadGame passes 1 for
     * type 1 and 3 for type 2.
     */
    protected void unzipInBackground(Context context, String filePath, int fileId, String isZippedKey,
                                     String versionKey, int message) {
        boolean isNeedUnzip = MgeWebViewActivity.isNeedUnzip(context, isZippedKey, versionKey);
        if (isNeedUnzip) {
            initDownloadView();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker finds its job by its own thread id. The put on the map happens
                    // before start(), so the entry exists when run() looks it up; that order must
                    // stay.
                    ZipItem item = mZipItems.get(Thread.currentThread().getId());
                    MgeWebViewActivity.unzipRawResources(MgeActivity.this, item.context, item.zipPath,
                            item.fileId, item.isZippedKey, item.versionKey);
                    // Hands the next step to ZipHandler, so engine setup and launching run on the
                    // handler's thread rather than on this worker.
                    Message tmpmsg = handler.obtainMessage();
                    tmpmsg.what = message;
                    tmpmsg.sendToTarget();
                    saveProgress();
                }
            });

            // A Thread's id is available before start(), which lets the job be registered under
            // that id first.
            mZipItems.put(thread.getId(),
                    new ZipItem(thread.getId(), context, filePath, fileId, isZippedKey, versionKey));
            thread.start();
        } else {
            Message tmpmsg = handler.obtainMessage();
            tmpmsg.what = message;
            tmpmsg.sendToTarget();
            saveProgress();
        }
    }

    /**
     * Parameters of one unzip job, stored in mZipItems under threadId. The callers shown pass a
     * null zipPath and a raw resource id in fileId.
     */
    public class ZipItem {
        public Long threadId;
        public Context context;
        public String zipPath;
        public int fileId;
        public String isZippedKey;
        public String versionKey;

        public ZipItem(Long threadId, Context context, String zipPath, int fileId,
                       String isZippedKey, String versionKey) {
            this.threadId = threadId;
            this.context = context;
            this.zipPath = zipPath;
            this.fileId = fileId;
            this.isZippedKey = isZippedKey;
            this.versionKey = versionKey;
        }
    }

    // Drives the preparation steps (assets, engines, launch) selected by message.what
    static class ZipHandler extends Handler {
        /**
         * A weak reference does not keep the activity reachable while messages are queued.
         */
        WeakReference<MgeActivity> mActivityWeakRef;
        /**
         * Keeps the map reference taken from the settings manager when the handler is created;
         * step 2 reads the unpacked engine version from it.
         */
        HashMap<String, String> wgeSettings = GameSettingsManager.getInstance().wgeSettingsList;
        String engineVersion;

        ZipHandler(MgeActivity activity) {
            mActivityWeakRef = new WeakReference<MgeActivity>(activity);
        }

        /**
         * Step codes are 1 (cocos engine decision after game assets), 2 (load the unpacked builtin
         * engine), 3 (unpack the ABI-specific engine), 4 (load libraries and launch), 5 (record
         * the copied engine) and 6 (engine-missing error). Before any step, the settings for
         * mGameListType and mGameName must exist; otherwise a not-found error is reported and
         * nothing runs.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MgeActivity activity = mActivityWeakRef.get();
            GameSettings gameSettings = GameSettingsManager.getInstance().getGameSettings(mGameListType, mGameName);
            if (null == gameSettings) {
                Error error = Error.GAME_NOT_FOUND_ERROR;
                if (!TextUtils.isEmpty(mAction) && mAction.equals("com.open.game.shortcutbox")) {
                    error = Error.GAME_FROM_SHORTCUT_NOT_FOUND_ERROR;
                }
                DownloadManager.NotifyError(activity.mActivity, error);
                return;
            }
            String orientation = "";
            Bundle data = msg.getData();
            // Removes the finished job from mZipItems; a message without a "threadId" extra reads
            // 0.
            long threadId = data.getLong("threadId");
            activity.mZipItems.remove(threadId);

            if (msg.what == 1) {
                String sdkVersion = null;
                try {
                    sdkVersion = gameSettings.settings.getString("support_sdk");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // An empty engine_builtin counts as "false". "false" with no stored engine path
                // fetches engine info, "true" unpacks the builtin engine (then step 2), and
                // anything else uses a stored or local engine file.
                String isNeedDownloadEngine = GameSettingsManager.getInstance().wgeSettingsList.get("engine_builtin");

                String tmpsdkVersion = "1.0.1";
                // The value later stored as sdk_version is the part of "1.0.1" before its first
                // dot, "1".
                sdkVersion = tmpsdkVersion.substring(0, tmpsdkVersion.indexOf("."));
                // Reads the path that step 5 stores under "cocosEnginePath" plus the version taken
                // from the .so name, here "cocosEnginePath1.0.4".
                String cocosEnginePath = activity.mActivity.getSharedPreferences("wge_setting",
                        Context.MODE_PRIVATE).getString("cocosEnginePath" + "1.0.4", "");
                if (TextUtils.isEmpty(isNeedDownloadEngine)) {
                    isNeedDownloadEngine = "false";
                }
                if (isNeedDownloadEngine.equalsIgnoreCase("false") && TextUtils.isEmpty(cocosEnginePath)) {
                    activity.initDownloadView();
                    GameSettingsManager.getInstance().wgeSettingsList.put("sdk_version", sdkVersion);
                    final String url = GameSettingsManager.getInstance().getGameEngineUrl(activity.mActivity,
                            DownloadType.COCOS_ENGINE);
                    // With no engine URL, finishDownload gets an empty path, skips the engine
                    // settings update and goes straight to the game files check.
                    if (TextUtils.isEmpty(url)) {
                        activity.finishDownload(DownloadType.ENGINE_INFO, "");
                    } else {
                        // For example, a base of "…?" and versionCode 80 gives
                        // "…?version=1.0.1&clientversion=80".
                        String urlfinal = url + "version="
                                + tmpsdkVersion;
                        // 78 is kept when the package lookup fails, and 78 meets the threshold
                        // below, so clientversion is still appended.
                        int versionCode = 78;
                        try {
                            PackageManager manager = activity.mActivity.getPackageManager();
                            PackageInfo info = manager.getPackageInfo(activity.mActivity.getPackageName(), 0);
                            versionCode = info.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (versionCode >= 78) {
                            urlfinal += "&clientversion=" + versionCode;
                        }
                        DownloadManager.getInstance().download(activity, activity.mActivity, urlfinal, DownloadType.ENGINE_INFO, "", -1, "-1");
                    }
                } else {
                    if (isNeedDownloadEngine.equalsIgnoreCase("true")) {
                        // Sets progress to 40 before the builtin engine is unpacked on a worker,
                        // which then continues with step 2.
                        activity.updateProgress(40);
                        activity.saveProgress();
                        int engineId = MResource.getIdByName(activity.mActivity, "raw", "engine_cocos2d_armeabi");
                        activity.unzipInBackground(activity.mActivity, null, engineId, "isEngineCocos2dArmabiUnzipped",
                                "engineCocos2dArmabiVersion", 2);
                    } else {
                        if (!TextUtils.isEmpty(
                                cocosEnginePath) && new File(cocosEnginePath).exists()) {
                            // The stored engine already exists, so finishDownload gets an empty
                            // path and leaves the engine settings unchanged.
                            activity.finishDownload(DownloadType.COCOS_ENGINE, "");
                        } else {
                            // Falls back to a local 1.0.4 engine, which the no-argument initSoFile
                            // copies and reports as step 5 or 6. If the file is absent, this
                            // message ends with no further step.
                            String path = GameSettingsManager.getGamesEnginesRoot() + "/libmgejs.1.0.4.so";
                            if (new File(path).exists()) {
                                activity.enginePath = path;
                                activity.initSoFile();
                            }
                        }
                    }
                }
            } else if (msg.what == 2) {
                // After the builtin engine is unpacked, its file name comes from the stored
                // version, for example "1.0.4" gives libmgejs.1.0.4.so under the engines root.
                activity.moveGamesAssets();
                engineVersion = wgeSettings.get("engineCocos2dArmabiVersion");
                String engineName = "libmgejs." + engineVersion + ".so";
                activity.enginePath = GameSettingsManager.getGamesEnginesRoot() + "/" + engineName;

                activity.initSoFile();
            } else if (msg.what == 3) {
                // Runs after type 2 game assets are unpacked. It picks the raw engine matching the
                // ABI check, and both branches continue with step 4.
                if (activity.isSupportArmV7a()) {
                    int id = MResource.getIdByName(activity.mActivity, "raw", "engine_ludei_armeabi_v7a");
                    activity.unzipInBackground(activity.mActivity, null, id, "isEngineLudeiArmabiv7aUnzipped",
                            "engineLudeiArmabiv7aVersion", 4);
                } else {
                    int id = MResource.getIdByName(activity.mActivity, "raw", "engine_ludei_armeabi");
                    activity.unzipInBackground(activity.mActivity, null, id, "isEngineLudeiArmabiUnzipped",
                            "engineLudeiArmabiVersion", 4);
                }
            } else if (msg.what == 4) {
                // This initSoFile overload runs synchronously on this thread: it copies each
                // library once into the files dir and loads it.
                activity.initSoFile("libOpenAL_android.so");
                activity.initSoFile("libLudeiAndroidCocoonJSView.so");
                if (null != activity.mRoundProgressBar) {
                    activity.updateProgress(activity.mRoundProgressBar.getMax());
                }
                // The page is online_url if set, else index.html under the resources root, else
                // under the pn page root. If neither local file exists, the error is reported only
                // when the SD card is unmounted, and the launch stops either way.
                String onlineUrl = "";

                try {
                    onlineUrl = gameSettings.settings.getString("online_url");
                    if (TextUtils.isEmpty(onlineUrl)) {
                        onlineUrl = mGamesResRoot + "/" + mGameName + "/assets/index.html";
                        if (new File(onlineUrl).exists()) {
                            onlineUrl = "file://" + onlineUrl;
                        } else {
                            onlineUrl = GameSettingsManager.getGamesPnRoot() + "/page/" + mGameName + "/assets/index.html";
                            if (new File(onlineUrl).exists()) {
                                onlineUrl = "file://" + onlineUrl;
                            } else {
                                if (!GameSettingsManager.sdCardMounted())
                                    DownloadManager.NotifyError(activity.mActivity, Error.BAD_TFCARD_STATE_ERROR);
                                return;
                            }
                        }
                    }
                    // Orientation is read only after online_url is read successfully. If
                    // online_url is missing, getString throws, JSON_ERROR is reported and
                    // onlineUrl stays "", so nothing is launched.
                    orientation = gameSettings.settings.getString("orientation");
                } catch (JSONException e) {
                    DownloadManager.NotifyError(activity.mActivity, Error.JSON_ERROR);
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(orientation)) orientation = "portrait";
                if (!TextUtils.isEmpty(onlineUrl)) {
                    try {
                        onlineUrl = URLDecoder.decode(onlineUrl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        onlineUrl = "";
                    }

                    Intent intent = new Intent();
                    intent.setClassName(activity.mActivity.getApplicationContext(), LudeiGameActivity.class.getName());
                    intent.putExtra("com.calsano.mge.LudeiGameActivity.GAME_URL", onlineUrl);
                    intent.putExtra("com.calsano.mge.LudeiGameActivity.ORIENTATION", orientation);
                    activity.mActivity.startActivity(intent);
                    activity.mActivity.finish();
                }
            } else if (msg.what == 5) {
                Bundle bb = msg.getData();
                String version = bb.getString("sdkFullVersion");
                String soPath = bb.getString("soPath");

                SharedPreferences sharedPreferences = activity.mActivity.getSharedPreferences("wge_setting",
                        Context.MODE_PRIVATE);
                // Two separate editor commits, each written asynchronously by apply().
                sharedPreferences.edit().putString("cocosEnginePath" + version, soPath).apply();
                sharedPreferences.edit().putString("sdk_run_version", version).apply();

                // Passes the source path; finishDownload only parses the version out of its file
                // name, which is the same as the copied file's name.
                activity.finishDownload(DownloadType.COCOS_ENGINE, activity.enginePath);
            } else if (msg.what == 6) {
                Log.i("test_xxxxx", "notify 543");
                DownloadManager.NotifyError(activity.mActivity, Error.ENGINE_NOT_EXIST_ERROR);
            }
        }
    }

    /**
     * Copies libs/<soKey> from the engines root into the app's private files dir once and loads
     * it. If a copy already exists, it is loaded as is, so a newer file in the engines root does
     * not replace it.
     */
    protected void initSoFile(String soKey) {
        InputStream is = null;
        byte[] buf = new byte[1024];
        int len = 0;
        FileOutputStream fos = null;

        String engineDirPath = GameSettingsManager.getGamesEnginesRoot();
        File csFile = new File(mActivity.getFilesDir() + "/" + soKey);
        // The existence check is what makes the first successful copy the one that is kept.
        if (!csFile.exists()) {
            try {
                fos = mActivity.openFileOutput(soKey, Context.MODE_PRIVATE);
                is = new FileInputStream(new File(engineDirPath + "/" + soKey));
            } catch (IOException e) {
                e.printStackTrace();
                // openFileOutput runs first and may already have created the file when opening the
                // source fails, so the empty file is removed. The stream stays null, so the copy
                // loop is skipped.
                csFile.delete();
            }
            while (is != null) {
                try {
                    len = is.read(buf);
                    if (len != -1) {
                        fos.write(buf, 0, len);
                        fos.flush();
                    } else {
                        break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The partial copy is deleted, so the exists check below fails and System.load
                    // is not attempted.
                    csFile.delete();
                    break;
                }
            }
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
                String sopath = mActivity.getFilesDir().getAbsolutePath() + "/" + soKey;
                csFile = new File(sopath);
                // Loads only when the file exists and setExecutable succeeds; a link failure is
                // only logged.
                if (csFile.exists() && csFile.setExecutable(true)) {
                    System.load(sopath);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        } else {
            try {
                System.load(csFile.getAbsolutePath());
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies enginePath into the files dir on a new thread, always overwriting, and reports
     * progress from 0 to 15. The result goes back as step 5 (with version and path) or step 6.
     */
    protected void initSoFile() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                InputStream is = null;
                byte[] buf = new byte[1024];
                int len = 0;
                long totalLen = 0;
                FileOutputStream fos = null;
                // For example, ".../libmgejs.1.0.4.so" gives soKey "libmgejs.1.0.4.so", then
                // "1.0.4.so", then the version "1.0.4".
                String soKey = enginePath.substring(enginePath.lastIndexOf("/") + 1);
                String tmpSdkVersion = soKey.substring(soKey.indexOf("libmgejs.") + "libmgejs.".length());
                String sdkVersion = tmpSdkVersion.substring(0, tmpSdkVersion.indexOf(".so"));
                try {
                    fos = mActivity.openFileOutput(soKey, Context.MODE_PRIVATE);
                    is = new FileInputStream(new File(enginePath));
                    // For a FileInputStream, available() before reading is the file's remaining
                    // byte count; it is used as the total for progress and for the final length
                    // check.
                    totalLen = is.available();
                } catch (IOException e) {
                    e.printStackTrace();
                    new File(mActivity.getFilesDir(), soKey).delete();
                }
                while (is != null) {
                    try {
                        len = is.read(buf);
                        if (len != -1) {
                            fos.write(buf, 0, len);
                            fos.flush();
                            // Bytes copied so far are the total minus what is still available. For
                            // example, with a total of 3000 and 1976 bytes left, 1024*15/3000
                            // gives progress 5.
                            long curLen = totalLen - is.available();
                            updateProgress((int) (curLen * 15 / totalLen));
                        } else {
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                Message qMsg = handler.obtainMessage();
                try {
                    if (fos != null) fos.close();
                    if (is != null) is.close();
                    String sopath = mActivity.getFilesDir().getAbsolutePath() + "/" + soKey;
                    File file = new File(sopath);
                    if (file.exists()) {
                        if (file.setExecutable(true)) {
                            // The copy counts as complete only when its length equals the source
                            // length measured before reading.
                            if (file.length() == totalLen) {
                                qMsg.what = 5;
                                Bundle data = new Bundle();
                                data.putString("sdkFullVersion", sdkVersion);
                                data.putString("soPath", sopath);
                                qMsg.setData(data);
                            } else {
                                qMsg.what = 6;
                            }
                        } else {
                            qMsg.what = 6;
                        }
                    } else {
                        qMsg.what = 6;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                qMsg.sendToTarget();
            }
        }).start();
    }

    /**
     * Posts both usage reports first, where failures are only logged. It then resolves the game's
     * settings, moves the game to the front of the saved list with a local icon path, and launches
     * by resource type.
     */
    protected void loadGame() {
        try {
            postGamePlayUEIP();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            postStartGameUEIP();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        GameSettings gameSettings = GameSettingsManager.getInstance().getGameSettings(mGameListType, mGameName);
        if (null == gameSettings) {
            // For the shortcut-box action, settings not known to the manager can come as JSON in
            // the "game_settings" extra.
            Intent intent = mActivity.getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action) && action.equals("com.open.game.shortcutbox")) {
                    String settingStr = intent.getStringExtra("game_settings");
                    gameSettings = new GameSettings(settingStr);
                }
            }
        }
        if (null == gameSettings) {
            Error error = Error.GAME_NOT_FOUND_ERROR;
            if (!TextUtils.isEmpty(mAction) && mAction.equals("com.open.game.shortcutbox")) {
                error = Error.GAME_FROM_SHORTCUT_NOT_FOUND_ERROR;
            }
            DownloadManager.NotifyError(mActivity, error);
        } else {
            Intent startIntent = mActivity.getIntent();
            if (startIntent != null) {
                Uri uri = startIntent.getData();
                // Resets the shortcut state when the launching intent carries data.
                if (!TextUtils.isEmpty(uri.toString())) {
                    ShortcutUtil.reset();
                }
            }
            // Removes the game before inserting it at the front, so the list has no duplicates.
            // For example, [a,b,c] launching b becomes [b,a,c].
            int index = GameSettingsManager.getInstance().orderedMyGameList.indexOf(mGameName);
            if (index >= 0) {
                GameSettingsManager.getInstance().orderedMyGameList.remove(index);
            }
            GameSettingsManager.getInstance().orderedMyGameList.add(0, mGameName);
            try {
                gameSettings.settings.putOpt("local_icon_url",
                        GameSettingsManager.getGamesPnRoot() + GameSettingsManager.getInstance().getLocalIconPath(mGameName));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            GameSettingsManager.getInstance().myGameSettingsList.put(mGameName, gameSettings);
            GameSettingsManager.getInstance().saveMyGameList(mActivity);
            Log.i("test_type", "gameType = " + mGameType);
            // Types 1 and 2 both unpack the game_assets raw resource; only the next handler step
            // differs (1 for the cocos engine, 3 for the ABI-specific engine).
            if (mGameType.equalsIgnoreCase("1")) {
                int id = MResource.getIdByName(mActivity, "raw", "game_assets");
                unzipInBackground(mActivity, null, id, "isGameAssetsUnzipped",
                        "gameAssetsVersion", 1);
            } else if (mGameType.equalsIgnoreCase("2")) {
                int id = MResource.getIdByName(mActivity, "raw", "game_assets");
                unzipInBackground(mActivity, null, id, "isGameAssetsUnzipped",
                        "gameAssetsVersion", 3);
            } else if (mGameType.equalsIgnoreCase("3") ||
                    mGameType.equalsIgnoreCase("6")) {
                String onlineUrl = "";
                String orientation = "";
                try {
                    onlineUrl = gameSettings.settings.getString("online_url");
                    orientation = gameSettings.settings.getString("orientation");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (TextUtils.isEmpty(orientation))
                    orientation = "portrait";
                if (!TextUtils.isEmpty(onlineUrl)) {
                    try {
                        onlineUrl = URLDecoder.decode(onlineUrl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // URLs containing one of these host strings need a logged-in account. Without
                    // one, registration starts and nothing is launched; otherwise the auth token
                    // is appended as a query.
                    if (onlineUrl.contains("maxthon.cn")
                            || onlineUrl.contains("007.mx")
                            || onlineUrl.contains("466.com")) {
                        MgeAccountManager accountManager = MgeAccountManager.getInstance(mActivity);
                        if (!MgeAccountManager.isLogin()) {
                            new MgeAccount(mActivity).register(null);
                            return;
                        } else
                            onlineUrl += "?authtoken="
                                    + accountManager.getCurrentAccount().getAuthToken();
                    }

                    Intent intent = new Intent();
                    intent.setClassName(mActivity, "com.calsano.mge.MgeOnlineGameRunner");
                    Bundle bundle = new Bundle();
                    bundle.putString("orientation", orientation);
                    bundle.putString("url", onlineUrl);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                    mActivity.finish();
                }
            } else if (mGameType.equalsIgnoreCase("4")) {
                String onlineUrl = "";
                String orientation = "";
                String appid = "";
                try {
                    onlineUrl = gameSettings.settings.getString("online_url");
                    orientation = gameSettings.settings.getString("orientation");
                    appid = gameSettings.settings.getString("appid");
                } catch (JSONException e1) {
                    DownloadManager.NotifyError(mActivity, Error.JSON_ERROR);
                    e1.printStackTrace();
                }
                if (TextUtils.isEmpty(orientation)) orientation = "portrait";
                if (!TextUtils.isEmpty(onlineUrl)) {
                    try {
                        onlineUrl = URLDecoder.decode(onlineUrl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        onlineUrl = "";
                    }

                    HashMap<String, String> options = new HashMap<>();
                    options.put("egret.runtime.libraryLoaderType", "2");
                    // The runtime root is a subdirectory of the app's private files dir.
                    options.put("egret.runtime.egretRoot", new File(mActivity.getFilesDir(), "egret").getAbsolutePath());
                    options.put("egret.runtime.gameId", appid);
                    options.put("egret.runtime.loaderUrl", onlineUrl);
                    options.put("egret.runtime.updateUrl", onlineUrl);
                    options.put("egret.runtime.spid", "11018");
                    Intent intent = new Intent();
                    intent.setClassName(mActivity, "com.calsano.mge.EgretGameActivity");
                    intent.putExtra("Option", options);
                    intent.putExtra("service_id", EgretGamePrefix + appid);
                    // The landscape flag is set only for "landscape" (case-insensitive); any other
                    // value leaves the extra unset.
                    if (orientation.equalsIgnoreCase("landscape")) {
                        intent.putExtra("org.egret.egretruntimelauncher.LANDSCAPE", true);
                    }
                    mActivity.startActivity(intent);
                    mActivity.finish();
                }
            } else if (mGameType.equalsIgnoreCase("5")) {
                String orientation = "";
                try {
                    orientation = gameSettings.settings.getString("orientation");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(orientation)) orientation = "portrait";
                if (!TextUtils.isEmpty(mGameName)) {
                    mIntent = new Intent();
                    mIntent.setClassName(mActivity.getApplicationContext(), "com.calsano.mge.CocosPlayGameRunnerActivity");
                    mIntent.putExtra("com.calsano.mge.CocosPlayGameRunnerActivity.GAME_KEY", mGameName);
                    mIntent.putExtra("com.calsano.mge.CocosPlayGameRunnerActivity.ORIENTATION", orientation);
                }
                CocosPlayTiny.prepareCocosPlaySDK(new OnCocosPlaySDKDownloadListener() {

                    @Override
                    public void onSuccess(String enginePath) {
                        if (mIntent != null) {
                            mActivity.startActivity(mIntent);
                            // Cleared after starting so a second success callback does not start
                            // the runner again; with an empty game name, success only finishes
                            // this activity.
                            mIntent = null;
                        }

                        mActivity.finish();
                    }

                    @Override
                    public void onStart(String url) {
                    }

                    @Override
                    public void onProgress(int progress, int max) {
                    }

                    @Override
                    public void onFailed(String reason) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else if (mGameType.equalsIgnoreCase("7")) {
                String onlineUrl = "";
                String orientation = "";
                try {
                    onlineUrl = gameSettings.settings.getString("online_url");
                    orientation = gameSettings.settings.getString("orientation");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(onlineUrl)) {
                    try {
                        onlineUrl = URLDecoder.decode(onlineUrl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        onlineUrl = "";
                    }
                }
                if (TextUtils.isEmpty(orientation)) orientation = "portrait";
                Intent intent = new Intent();
                intent.setClassName(mActivity.getApplicationContext(), "com.calsano.mge.LayaGameActivity");
                intent.putExtra("Orientation", orientation);
                intent.putExtra("StartPlugin", LayaGamePrefix);
                intent.putExtra("Option", "url," + onlineUrl + ";");
                intent.putExtra("IsFullScreen", true);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        }
    }

    /**
     * Starts the cocos runner with the list type fixed at "0". The assets are looked for under the
     * resources root and then the game center root, and the engine must be builtin or a stored
     * 1.0.4 engine that exists on disk.
     */
    public void startGame() {
        GameSettings gameSettings = GameSettingsManager.getInstance().getGameSettings("0", MgeActivity.mGameName);
        if (null == gameSettings) {
            Error error = Error.GAME_NOT_FOUND_ERROR;
            if (!TextUtils.isEmpty(mAction) && mAction.equals("com.open.game.shortcutbox")) {
                error = Error.GAME_FROM_SHORTCUT_NOT_FOUND_ERROR;
            }
            DownloadManager.NotifyError(mActivity, error);
        } else {
            Intent intent = new Intent();
            intent.setClassName(mActivity, AppActivity.class.getName());
            Bundle bundle = new Bundle();
            String rootPath = MgeActivity.mGamesResRoot + "/" + MgeActivity.mGameName + "/assets/";
            if (!new File(rootPath).exists()) {
                rootPath = GameSettingsManager.getGameCenterRoot() + "/" + MgeActivity.mGameName + "/assets/";
                if (!new File(rootPath).exists()) {
                    // When neither assets directory exists, the error is reported only when the SD
                    // card is unmounted; the method returns either way.
                    if (!GameSettingsManager.sdCardMounted())
                        DownloadManager.NotifyError(mActivity, Error.BAD_TFCARD_STATE_ERROR);
                    return;
                }
            }
            // The runner gets two resource roots: the game's assets directory and the jsb
            // directory under the engines root.
            bundle.putStringArray("mxResPathArr", new String[]{rootPath, GameSettingsManager.getGamesEnginesRoot() + "/" + "jsb"});
            String orientation = "portrait";
            String sdkVersion = "1.0";
            try {
                // getString throws on a missing key. So with orientation present but support_sdk
                // missing, orientation is updated and the version stays "1.0"; with orientation
                // missing, it stays "portrait".
                orientation = gameSettings.settings.getString("orientation");
                sdkVersion = gameSettings.settings.getString("support_sdk");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bundle.putString("orientation", orientation);
            sdkVersion = sdkVersion.substring(0, sdkVersion.indexOf("."));
            String isNeedDownloadEngine = GameSettingsManager.getInstance().wgeSettingsList.get("engine_builtin");
            boolean isSUcceed = false;
            // An empty engine_builtin fails. Any value other than "false" succeeds without a path
            // check, while "false" needs the stored 1.0.4 path to exist, and that path is passed
            // on as enginePath.
            if (!TextUtils.isEmpty(isNeedDownloadEngine)) {
                if (!isNeedDownloadEngine.equalsIgnoreCase("false")) {
                    isSUcceed = true;
                } else {
                    String sdkFullVersion = "1.0.4";
                    String actualVersion = mActivity.getSharedPreferences("wge_setting",
                            Context.MODE_PRIVATE).getString("cocosEnginePath" + sdkFullVersion, "");
                    if (!TextUtils.isEmpty(
                            actualVersion) && new File(actualVersion).exists()) {
                        bundle.putString("enginePath", actualVersion);
                        isSUcceed = true;
                    }
                }
            }
            if (isSUcceed) {
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
                mActivity.finish();
            } else {
                Log.i("test_xxxxx", "notify 845");
                DownloadManager.NotifyError(mActivity, Error.ENGINE_NOT_EXIST_ERROR);
            }
        }
    }

    /**
     * Completes a game package download: unpack it, save the game list, then try to launch.
     */
    public void finishDownload(String zipPath) {
        prepareToStartGame(zipPath);
        GameSettingsManager.getInstance().saveMyGameList(mActivity);
        startGame();
    }

    /**
     * For an engine path such as ".../libmgejs.1.0.4.so", it stores sdk1download=true and
     * sdk1version=1.0.4, sets engine_builtin to "false" and saves. Then, if the game's assets
     * exist, it launches; otherwise it downloads the game package.
     */
    public void finishDownload(DownloadType type, String enginePath) {
        if (type == DownloadType.COCOS_ENGINE || type == DownloadType.ENGINE_INFO) {
            if (!TextUtils.isEmpty(enginePath)) {
                String soKey = enginePath.substring(enginePath.lastIndexOf("/") + 1);
                String tmpSdkVersion = soKey.substring(soKey.indexOf("libmgejs.") + "libmgejs.".length());
                String actualSdkVersion = tmpSdkVersion.substring(0, tmpSdkVersion.indexOf(".so"));
                String tmpVersion = tmpSdkVersion.substring(0, tmpSdkVersion.indexOf("."));
                GameSettingsManager.getInstance().wgeSettingsList.put("sdk" + tmpVersion + "download", "true");
                GameSettingsManager.getInstance().wgeSettingsList.put("sdk" + tmpVersion + "version", actualSdkVersion);
                GameSettingsManager.getInstance().wgeSettingsList.put("engine_builtin", "false");
                GameSettingsManager.getInstance().saveWgeSetting();
            }
        }
        if (null != mRoundProgressBar) {
            mRoundProgressBar.setProgress(mRoundProgressBar.getMax());
        }

        GameSettings gameSettings = GameSettingsManager.getInstance().getGameSettings(mGameListType, mGameName);

        // the game's files on the device (where startGame looks for them), else its package is downloaded
        if (new File(mGamesResRoot + "/" + mGameName + "/assets/").exists()
                || new File(GameSettingsManager.getGameCenterRoot() + "/" + mGameName + "/assets/").exists()) {
            int id = MResource.getIdByName(mActivity, "raw", "game_assets");
            // Runs synchronously on the calling thread before startGame.
            MgeWebViewActivity.unzipRawResources(this, mActivity, null, id, "isGameAssetsUnzipped", "gameAssetsVersion");
            startGame();
        } else {
            initDownloadView();
            try {
                // getString throws when download_url is missing, which is reported as JSON_ERROR.
                String siteUrl = gameSettings != null ? gameSettings.settings.getString("download_url") : null;
                try {
                    DownloadManager.getInstance().download(this, mActivity, URLDecoder.decode(siteUrl, "UTF-8"),
                            DownloadType.GAME_RES, mGameName, -1, mGameListType);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Log.i("test_xxxxx", "notify 906");
                    DownloadManager.NotifyError(mActivity, Error.JSON_ERROR);
                }
            } catch (JSONException e) {
                DownloadManager.NotifyError(mActivity, Error.JSON_ERROR);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the volume keys control the music stream while this activity is in front.
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Intent intent = mActivity.getIntent();
        if (intent != null) {
            mAction = intent.getAction();
            Uri uri = intent.getData();
            if (uri != null) {
                mGameUrlBase64 = String.valueOf(uri);
                mGameUrlBase64 = mGameUrlBase64.substring(mGameUrlBase64.indexOf(MGE_PROTOCOL) + MGE_PROTOCOL.length(),
                        mGameUrlBase64.length());
                initGameUrl();
                // loadGame is skipped when the activity is already finishing.
                if (!mActivity.isFinishing()) loadGame();
            } else {
                // Without intent data there is no game to load, so the error is reported and the
                // activity finishes.
                Error error = Error.GAME_NOT_FOUND_ERROR;
                if (!TextUtils.isEmpty(mAction) && mAction.equals("com.open.game.shortcutbox")) {
                    error = Error.GAME_FROM_SHORTCUT_NOT_FOUND_ERROR;
                }
                DownloadManager.NotifyError(mActivity, error);
                mActivity.finish();
            }
        }
    }
}
