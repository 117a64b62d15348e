/*
 * Runs downloads on background threads, one thread per item, and reports their results and errors
 * to the UI thread through a shared static handler. A caller first creates a thread, then
 * registers a DownloadItem under that thread's id in one of two concurrent maps, and only then
 * starts it. DownloadRunnable.run finds its work by looking up its own thread id, so the put must
 * come before start. Icon and image items are handed to separate task classes, and every other
 * type is fetched over HTTP here. Failures of storage and settings are reported through
 * NotifyError, and initGamesResRoot builds the storage folders before each batch of downloads.
 */
package com.calsano.mge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a single instance through getInstance. Its maps and mPercent are read and written both
 * by the main thread and by the download threads.
 */
public class DownloadManager {

    // 下载类型
    public static enum DownloadType {
        NONE,
        FILE,
        GAME,
        PN,
        ENGINE,
        PN_SKIN_IMG,
        BANNER_LIST,
        GAME_LIST,
        GAME_LIST_CASUAL,
        GAME_LIST_HARDCORE,
        GAME_LIST_NEW,
        GAME_LIST_CONSOLE,
        GAME_LIST_ONLINE,
        GAME_LIST_NEW_RANKING,
        GAME_LIST_ONLINE_RANKING,
        GAME_LIST_CONSOLE_RANKING,
        GAME_RES,
        GAME_ICON,
        GAME_IMG,
        GAME_DETAILS_PAGE,
        GAME_DETAILS_SNAP,
        ENGINE_INFO,
        COCOS_ENGINE,
        LUDEI
    }

    /**
     * In non-dev builds, NotifyError shows a toast for only some of these values; the others
     * produce no visible message.
     */
    public static enum Error {
        NONE,
        // 存储权限错误
        STORAGE_PERMISSION_ERROR,
        // 游戏类型错误
        GAME_TYPE_ERROR,
        // 网络错误
        NETWORK_ERROR,
        // Json格式错误
        JSON_ERROR,
        // 游戏不存在错误
        GAME_NOT_FOUND_ERROR,
        // 游戏Url错误
        GAME_URL_ERROR,
        // 引擎不存在错误
        ENGINE_NOT_EXIST_ERROR,
        // 存储卡状态错误
        BAD_TFCARD_STATE_ERROR,
        // 快捷方式创建游戏不存在错误
        GAME_FROM_SHORTCUT_NOT_FOUND_ERROR
    }

    /**
     * Created on the first call to getInstance and kept for the life of the process.
     */
    private static DownloadManager instance = null;
    /**
     * NotifyError stores the context here before it posts from a background thread, because the
     * message it sends does not carry the context.
     */
    static Context mContext = null;
    /**
     * Static, so every instance and every thread posts to the same handler; the code here uses the
     * codes FLAG_NOTIFY_ERROR, FLAG_DOWNLOAD_SUCCESS and FLAG_DOWNLOAD_FAILED.
     */
    static DownloadManager$DlHandler handler = new DownloadManager$DlHandler();

    // The download threads look their items up while the main thread adds and removes others.
    Map<Long, DownloadItem> mDownloadItemList = new ConcurrentHashMap<Long, DownloadItem>();
    /**
     * Holds only GAME_IMG items. DownloadRunnable.run looks an id up here only when
     * mDownloadItemList has no entry for it.
     */
    Map<Long, DownloadItem> mGameIMGDownloadItemList = new ConcurrentHashMap<Long, DownloadItem>();
    // 如果多次执行一个icon下载， 一个一个来
    Set<String> mDownloadIconList = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /**
     * Stays -1 until save reports progress, and after that holds the last percentage computed for
     * a file download.
     */
    public int mPercent = -1;

    public boolean mAllGameIconInDownloading = false;
    public boolean mAllGameImgInDownloading = false;

    /**
     * Both buffers in DownloadRunnable use 8 blocks, which is 8192 bytes per read.
     */
    public static final int mBlockSize = 1024;

    /**
     * Built lazily by initErrorMap, using the first context that reaches NotifyError to load the
     * string resources.
     */
    private static HashMap<Error, String> errorMap = null;

    private DownloadManager() {
    }

    static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * On the main thread, this shows a toast for the error and may finish ctx. On any other
     * thread, it posts FLAG_NOTIFY_ERROR with a bundle that holds only the finish flag, and leaves
     * ctx in mContext. When finish is true, ctx must be an Activity, or the cast throws
     * ClassCastException.
     */
    protected static void NotifyError(Context ctx, Error e, boolean finish) {
        if (ctx == null) {
            return;
        }

        if (errorMap == null) {
            initErrorMap(ctx);
        }

        // A toast and Activity.finish must run on the main looper, which is why the other branch
        // hands the work to the handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (e != Error.NONE) {
                String errorString = "Unknow Error!";

                // Dev builds show a toast for every error except NONE. Other builds show a toast
                // only for these four errors. If the map has no text for the error, the toast
                // falls back to "Unknow Error!".
                if (GameSettingsManager.getSDKBuildType().equalsIgnoreCase("dev")
                        || e == Error.GAME_NOT_FOUND_ERROR
                        || e == Error.STORAGE_PERMISSION_ERROR
                        || e == Error.ENGINE_NOT_EXIST_ERROR
                        || e == Error.BAD_TFCARD_STATE_ERROR) {
                    if (errorMap != null && !TextUtils.isEmpty(errorMap.get(e))) {
                        errorString = errorMap.get(e);
                    }
                    Toast.makeText(ctx, errorString, Toast.LENGTH_SHORT).show();
                }
                // After its toast, the shortcut error also opens the web view activity, which is
                // named by its class string.
                if (e == Error.GAME_FROM_SHORTCUT_NOT_FOUND_ERROR) {
                    if (errorMap != null) {
                        String errorStringFromShortcut = errorMap.get(e);
                        if (!TextUtils.isEmpty(errorStringFromShortcut)) {
                            errorString = errorStringFromShortcut;
                        }
                    }
                    Toast.makeText(ctx, errorString, Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setClassName(ctx, "com.calsano.mge.MgeWebViewActivity");
                    ctx.startActivity(intent);
                }
            }
            // This runs even for Error.NONE, so passing NONE with finish set to true just closes
            // the activity.
            if (finish) {
                ((Activity)ctx).finish();
            }
        } else {
            // From a background thread, the Error value is not put into the message; only the
            // finish flag travels with it.
            Message msg = handler.obtainMessage();
            msg.what = DownloadPostFlag.FLAG_NOTIFY_ERROR;
            mContext = ctx;
            Bundle b = new Bundle();
            b.putBoolean("finish", finish);
            msg.setData(b);
            msg.sendToTarget();
        }
    }

    /**
     * The short form always finishes ctx, so ctx has to be an Activity.
     */
    protected static void NotifyError(Context ctx, Error e) {
        NotifyError(ctx, e, true);
    }

    /**
     * Creates the folder tree level by level, starting at <sdcard>/Android and
     * <sdcard>/Android/data and then each games root. File.mkdir creates only one level, so a root
     * whose parent is missing fails and reports STORAGE_PERMISSION_ERROR. A failure does not stop
     * the loop: the later folders are still attempted, and each failure posts its own error, which
     * finishes ctx.
     */
    public static void initGamesResRoot(Context ctx) {
        if (! GameSettingsManager.sdCardMounted()) {
            NotifyError(ctx, Error.BAD_TFCARD_STATE_ERROR);
        } else {
            String tfCardPath = GameSettingsManager.getSDCardRoot();
            if (TextUtils.isEmpty(tfCardPath)) {
                NotifyError(ctx, Error.BAD_TFCARD_STATE_ERROR);
            } else {
                // Each root is created only when it is missing, so calling this before every
                // download costs only existence checks once the tree is in place.
                File GameDataRoot = new File(tfCardPath + "/Android");
                if (!GameDataRoot.exists()) {
                    if (!GameDataRoot.mkdir()) {
                        NotifyError(ctx, Error.STORAGE_PERMISSION_ERROR);
                    }
                }
                GameDataRoot = new File(tfCardPath + "/Android/data");
                if (!GameDataRoot.exists()) {
                    if (!GameDataRoot.mkdir()) {
                        NotifyError(ctx, Error.STORAGE_PERMISSION_ERROR);
                    }
                }
                GameDataRoot = new File(GameSettingsManager.getGamesDataRoot());
                if (!GameDataRoot.exists()) {
                    if (!GameDataRoot.mkdir()) {
                        NotifyError(ctx, Error.STORAGE_PERMISSION_ERROR);
                    }
                }
                GameDataRoot = new File(GameSettingsManager.getGamesShareRoot());
                if (!GameDataRoot.exists()) {
                    if (!GameDataRoot.mkdir()) {
                        NotifyError(ctx, Error.STORAGE_PERMISSION_ERROR);
                    }
                }
                GameDataRoot = new File(GameSettingsManager.getGamesPnRoot());
                if (!GameDataRoot.exists()) {
                    if (!GameDataRoot.mkdir()) {
                        NotifyError(ctx, Error.STORAGE_PERMISSION_ERROR);
                    }
                }
                GameDataRoot = new File(GameSettingsManager.getGamesEnginesRoot());
                if (!GameDataRoot.exists()) {
                    if (!GameDataRoot.mkdir()) {
                        NotifyError(ctx, Error.STORAGE_PERMISSION_ERROR);
                    }
                }
                GameDataRoot = new File(GameSettingsManager.getGamesDownloadRoot());
                if (!GameDataRoot.exists()) {
                    if (!GameDataRoot.mkdir()) {
                        NotifyError(ctx, Error.STORAGE_PERMISSION_ERROR);
                    }
                }
                GameDataRoot = new File(GameSettingsManager.getGamesResRoot());
                if (!GameDataRoot.exists()) {
                    if (!GameDataRoot.mkdir()) {
                        NotifyError(ctx, Error.STORAGE_PERMISSION_ERROR);
                    }
                }
            }
        }
    }

    /**
     * Fills the map once. The texts for five errors come from string resources looked up by name
     * through MResource, and the rest are fixed English strings. ENGINE_NOT_EXIST_ERROR takes its
     * text from the resource named no_network_connection.
     */
    protected static void initErrorMap(Context context) {
        if (errorMap != null) {
            return;
        }
        HashMap<Error, String> map = new HashMap<Error, String>();
        errorMap = map;
        int storage_permission_id = MResource.getIdByName(context, "string", "storage_permission");
        map.put(Error.STORAGE_PERMISSION_ERROR ,  context.getString(storage_permission_id));
        map.put(Error.JSON_ERROR ,  "Json Error!");
        int game_not_found_id = MResource.getIdByName(context, "string", "game_not_found");
        map.put(Error.GAME_NOT_FOUND_ERROR ,  context.getString(game_not_found_id));
        map.put(Error.GAME_URL_ERROR ,  "Game Url Error!");
        int engine_not_exist_id = MResource.getIdByName(context, "string", "no_network_connection");
        map.put(Error.ENGINE_NOT_EXIST_ERROR ,  context.getString(engine_not_exist_id));
        int bad_tf_card_state_id = MResource.getIdByName(context, "string", "bad_tf_card_state");
        map.put(Error.BAD_TFCARD_STATE_ERROR ,  context.getString(bad_tf_card_state_id));
        map.put(Error.NETWORK_ERROR, "Network Error!");
        map.put(Error.GAME_TYPE_ERROR, "Game Not Supported!");

        int game_not_found_shortcut_id = MResource.getIdByName(context, "string", "game_not_found_for_shortcut");
        map.put(Error.GAME_FROM_SHORTCUT_NOT_FOUND_ERROR,  context.getString(game_not_found_shortcut_id));
    }

    /**
     * Counts the GAME_ICON entries in mDownloadItemList. The map is iterated while other threads
     * may change it, so the count is a snapshot that can already be out of date when it is
     * returned.
     */
    public int gameIconDownloadItemCount() {
        int i = 0;
        if (!mDownloadItemList.isEmpty()) {
            Set entrySet = mDownloadItemList.entrySet();
            Iterator iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry mapentry = (Map.Entry) iterator.next();
                DownloadItem item = (DownloadItem) mapentry.getValue();
                if (item.type == DownloadType.GAME_ICON) {
                    i++;
                }
            }
        }
        return i;
    }

    /**
     * Counts the entries in mDownloadItemList whose type is GAME_IMG. Unlike the icon count, this
     * method is synchronized on the manager.
     */
    public synchronized int gameImgDownloadItemCount() {
        int i = 0;
        if (!mDownloadItemList.isEmpty()) {
            Set entrySet = mDownloadItemList.entrySet();
            Iterator iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry mapentry = (Map.Entry) iterator.next();
                DownloadItem item = (DownloadItem) mapentry.getValue();
                if (item.type == DownloadType.GAME_IMG) {
                    i++;
                }
            }
        }
        return i;
    }

    // 下载单个
    public void download(BaseActivity activity, Context ctx, String taskPath,
            DownloadType type, String filename, int snapId, String downloadPath) {
        // taskPath becomes the item's URL and filename becomes its packId. downloadPath is passed
        // to the runnable and is used only when the type is GAME_IMG.
        initGamesResRoot(ctx);
        Runnable runnable = new DownloadRunnable(downloadPath);
        Thread thread = new Thread(runnable);
        // A thread's id is assigned when the thread is constructed, so the item can be keyed by
        // the id before start. That is what lets run find it.
        DownloadItem item = new DownloadItem(thread.getId(), type, filename, taskPath, ctx, activity);
        item.snapId = snapId;
        mDownloadItemList.put(thread.getId(), item);
        thread.start();
    }

    // 下载所有的游戏Icon
    public boolean downloadGameIcon(BaseActivity activity, Context ctx, String type) {
        // Chooses a settings list by the type code, then starts one icon download for each game
        // that needs one. The codes are "11" casual, "12" hardcore, "13" new, "14" console, "15"
        // online, "21", "22" and "23" the three rankings, and any other code selects the full
        // list; for example, "99" falls through to gameSettingsList.
        initGamesResRoot(ctx);
        GameSettingsManager gsmanager = GameSettingsManager.getInstance();
        HashMap<String, GameSettings> gamespec = null;
        if (type.equalsIgnoreCase("11")) {
            gamespec = gsmanager.casualGameSettingsList;
        } else
        if (type.equalsIgnoreCase("12")) {
            gamespec = gsmanager.hardcoreGameSettingsList;
        } else
        if (type.equalsIgnoreCase("13")) {
            gamespec = gsmanager.newGameSettingsList;
        } else
        if (type.equalsIgnoreCase("15")) {
            gamespec = gsmanager.onlineGameSettingsList;
        } else
        if (type.equalsIgnoreCase("14")) {
            gamespec = gsmanager.consoleGameSettingsList;
        } else
        if (type.equalsIgnoreCase("21")) {
            gamespec = gsmanager.newRankingGameSettingsList;
        } else
        if (type.equalsIgnoreCase("22")) {
            gamespec = gsmanager.onlineRankingGameSettingsList;
        } else
        if (type.equalsIgnoreCase("23")) {
            gamespec = gsmanager.consoleRankingGameSettingsList;
        } else {
            gamespec = gsmanager.gameSettingsList;
        }

        // The chosen list may not be loaded yet, and in that case nothing is started and the
        // method returns false.
        if (gamespec == null) {
            return false;
        }

        Set entrySet = gamespec.entrySet();
        Iterator iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry mapentry = (Map.Entry) iterator.next();
            String id = (String) mapentry.getKey();

            String buildType = GameSettingsManager.getSDKBuildType();
            // A game is skipped if its icon is already on disk, if it is marked dev-only and the
            // build type is set to something other than dev, or if its id is already in
            // mDownloadIconList because an icon download is running for it.
            if (GameSettingsManager.getInstance().gameLocalIconPathList.containsKey(id)) {
                continue;
            } else if (!TextUtils.isEmpty(buildType) && !buildType.equalsIgnoreCase("dev")
                    && GameSettingsManager.gameDevOnly.contains(id)) {
                    continue;
            } else if (mDownloadIconList.contains(id)) {
                continue;
            }
            // The id is marked as in flight before any exit that can fail. Because of that, each
            // failure path below removes it again, so a later call can retry that game.
            mDownloadIconList.add(id);

            GameSettings settings = (GameSettings) mapentry.getValue();

            String url = "";
            try {
                url = settings.settings.getString("icon_url");
            } catch (JSONException e) {
                mDownloadIconList.remove(id);
                continue;
            }

            if (!TextUtils.isEmpty(url)) {
                try {
                    // Icon URLs are stored percent-encoded and are decoded before use; for
                    // example, "%2F" becomes "/".
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    mDownloadIconList.remove(id);
                    continue;
                }
            }

            // Overrides extract with an empty body and keeps the base doFinish. Because the item
            // type is GAME_ICON, run hands the work to DownloadIconTask and leaves result null, so
            // doFinish posts nothing here.
            Runnable runnable = new DownloadRunnable() {
                @Override
                // 不从zip中解压,直接下载
                void extract() {
                }

                @Override
                // finish调用父
                void doFinish() {
                    super.doFinish();
                }
            };
            // A thread is created and registered only when the URL is non-empty; otherwise the id
            // is unmarked so it is not blocked for a later call.
            if (!TextUtils.isEmpty(url)) {
                Thread thread = new Thread(runnable);
                DownloadItem item = new DownloadItem(thread.getId(), DownloadType.GAME_ICON,
                        id, url, ctx, activity);
                mDownloadItemList.put(thread.getId(), item);
                thread.start();
            } else {
                mDownloadIconList.remove(id);
            }
        }

        // True only if mDownloadItemList is empty when the loop ends, for instance when every game
        // was skipped and no other download is registered.
        return mDownloadItemList.isEmpty();
    }

    /**
     * Returns the first run of 14 digits in the URL, or an empty string if there is none. For
     * example, "a/12345678901234b.png" yields "12345678901234", and a run of 15 digits yields its
     * first 14.
     */
    private String getTimeStamp(String url) {
        if (!TextUtils.isEmpty(url)) {
            String pattern2 ="\\d{14}";

            Pattern r = Pattern.compile(pattern2);
            Matcher m = r.matcher(url);
            if (m.find()) {
                return m.group();
            }
        }
        return "";
    }

    /**
     * The two URLs count as equal when their stamps match. Two URLs that both lack a stamp give
     * equal empty results, so they also count as equal.
     */
    private boolean compareTimeStamp(String timeStampLocal, String timeStampOlineJsonObject) {
        return getTimeStamp(timeStampLocal).equalsIgnoreCase(getTimeStamp(timeStampOlineJsonObject));
    }

    /**
     * Uses "4" to select the banner list and any other code to select the full list. For each game
     * and each key in IMGKEYS, it starts one thread when the image is needed, registers the item
     * in mGameIMGDownloadItemList, and passes the key along as downloadPath. The return value
     * tests mDownloadItemList, not the image map.
     */
    public boolean downloadGameImage(final BaseActivity activity, final Context ctx, final String type) {
        if (null == ctx || null == type) {
            return false;
        }

        initGamesResRoot(ctx);
        GameSettingsManager gsmanager = GameSettingsManager.getInstance();
        HashMap<String, GameSettings> gamespec = null;
        if (type.equalsIgnoreCase("4")) {
            gamespec = gsmanager.bannerSettingList;
        } else {
            gamespec = gsmanager.gameSettingsList;
        }

        if (gamespec == null) {
            return false;
        }

        Set entrySet = gamespec.entrySet();
        Iterator iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry mapentry = (Map.Entry) iterator.next();
            String id = (String) mapentry.getKey();
            for (String keyEach : GameSettingsManager.IMGKEYS) {
                try {
                    JSONObject localJSONObject = gsmanager.gameLocalImgPathList.get(id);
                    GameSettings settings = gamespec.get(id);
                    JSONObject onlineJSONObject = settings.settings;
                    // An image is downloaded when there is no local record for the game, when the
                    // record lacks the key, or when the stamps differ. For example, a local value
                    // "x/11111111111111.png" against an online value "y/22222222222222.png"
                    // differs, so the image is fetched.
                    boolean needDownload = localJSONObject == null
                            || !localJSONObject.has(keyEach)
                            || !compareTimeStamp(localJSONObject.getString(keyEach),
                            onlineJSONObject.getString(keyEach));
                    if (!needDownload) {
                        continue;
                    }
                    String urlString = onlineJSONObject.getString(keyEach);
                    if (!TextUtils.isEmpty(urlString)) {
                        try {
                            urlString = URLDecoder.decode(urlString, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            continue;
                        }
                        // The key is passed so that DownloadImgTask knows which of the game's
                        // images this thread fetches.
                        Runnable task = new DownloadRunnable(keyEach) {
                            // 不从zip中解压,直接下载
                            void extract() {
                            }

                            // finish调用父
                            void doFinish() {
                                super.doFinish();
                            }
                        };
                        Thread thread = new Thread(task);
                        DownloadItem item = new DownloadItem(thread.getId(),
                                DownloadType.GAME_IMG, id, urlString, ctx, activity);
                        mGameIMGDownloadItemList.put(thread.getId(), item);
                        thread.start();
                    }
                } catch (JSONException | NullPointerException e) {
                    continue;
                }
            }
        }

        return mDownloadItemList.isEmpty();
    }

    /** One download: what it fetches, for which game, and whom its result goes to. */
    static class DownloadItem {
        /**
         * The same value as the map key under which the item is registered, which is the id of the
         * thread that runs it.
         */
        final long threadId;
        DownloadType type;
        String packId;
        String url;
        /**
         * Stays -1 unless the item comes from download(); it numbers the picture file for
         * GAME_DETAILS_SNAP items.
         */
        int snapId = -1;
        Context context;
        /**
         * When not null, save reports the progress of archive downloads to this activity.
         */
        BaseActivity baseActivity;

        DownloadItem(long threadId, DownloadType type, String packId, String url, Context ctx,
                BaseActivity activity) {
            this.threadId = threadId;
            this.type = type;
            this.packId = packId;
            this.url = url;
            this.context = ctx;
            this.baseActivity = activity;
        }
    }

    /**
     * Runs on the thread whose id keys its DownloadItem. Icons and images are fetched by
     * DownloadIconTask and DownloadImgTask, which post their own result; every other type is
     * fetched here and posted to the handler by doFinish(): what 1 (arg1 100) with "threadId" and
     * "xList" (lists), "detailPageInfo" (detail page) or "path" (files), what 2 on failure.
     */
    class DownloadRunnable implements Runnable {
        /** The image key for GAME_IMG items. */
        final String downloadPath;
        /**
         * Set by run from the maps. file is set only for the file types, and result stays null for
         * icon and image items.
         */
        DownloadItem item;
        File file;
        Message result;

        /**
         * Used for icon downloads, which need no image key.
         */
        DownloadRunnable() {
            this(null);
        }

        DownloadRunnable(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        @Override
        public void run() {
            // The item is found by this thread's own id, so it must be put into a map before
            // start. If no entry exists, the method returns before extract and doFinish, and
            // nothing is posted.
            long threadId = Thread.currentThread().getId();
            item = mDownloadItemList.get(threadId);
            if (item == null) {
                item = mGameIMGDownloadItemList.get(threadId);
            }
            if (item == null) {
                return;
            }
            if (item.type == DownloadType.GAME_ICON) {
                new DownloadIconTask(DownloadManager.this).run();
            } else if (item.type == DownloadType.GAME_IMG) {
                new DownloadImgTask(DownloadManager.this, downloadPath).run();
            } else {
                // The message starts as a failure and is switched to success only when fetch
                // returns normally. This way an IOException or JSONException still posts a failure
                // with the thread id.
                result = handler.obtainMessage(DownloadPostFlag.FLAG_DOWNLOAD_FAILED);
                Bundle data = new Bundle();
                data.putLong("threadId", threadId);
                result.setData(data);
                try {
                    fetch(data);
                    result.what = DownloadPostFlag.FLAG_DOWNLOAD_SUCCESS;
                    result.arg1 = 100;
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs for every type, including the icon and image paths, after the fetch or the
            // delegated task.
            extract();
            doFinish();
        }

        private void fetch(Bundle data) throws IOException, JSONException {
            // Uses a 30-second connect timeout and a 50-second read timeout. Any status outside
            // 200 to 299 throws an exception, which turns into the failure message.
            HttpURLConnection conn = (HttpURLConnection) new URL(item.url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(50000);
            try {
                int status = conn.getResponseCode();
                if (status < 200 || status >= 300) {
                    throw new IOException("HTTP " + status + " for " + item.url);
                }
                InputStream in = conn.getInputStream();
                // Detail pages are sent on as text. Engine info only updates "download_url" in
                // wgeSettingsList and adds no payload beyond the thread id. The three archive and
                // snap types are saved to disk. Every other type, including FILE, GAME, ENGINE and
                // the list types, is posted as text under "xList".
                switch (item.type) {
                    case GAME_DETAILS_PAGE:
                        data.putString("detailPageInfo", readText(in));
                        break;
                    case ENGINE_INFO:
                        JSONObject info = new JSONObject(readText(in));
                        GameSettingsManager.getInstance().wgeSettingsList.put("download_url",
                                info.getString("download_url"));
                        break;
                    case GAME_RES:
                    case COCOS_ENGINE:
                    case GAME_DETAILS_SNAP:
                        file = targetFile();
                        // getContentLength returns -1 when the length is unknown, and save then
                        // writes the file without reporting progress.
                        save(in, file, conn.getContentLength());
                        data.putString("path", file.getPath());
                        break;
                    default:
                        data.putString("xList", readText(in));
                        break;
                }
            } finally {
                conn.disconnect();
            }
        }

        /** Game and engine archives go to the download folder, detail snaps beside their page. */
        private File targetFile() {
            if (item.type == DownloadType.GAME_DETAILS_SNAP) {
                // Builds the path <resRoot>/<packId>/<template>/pic<snapId>.jpg, so a snapId of 2
                // gives pic2.jpg.
                String template = GameSettingsManager.getInstance().getDetailPageTemplate(item.packId);
                return new File(GameSettingsManager.getGamesResRoot() + "/" + item.packId + "/"
                        + template + "/pic" + item.snapId + ".jpg");
            }
            String name = item.url.replaceFirst("[?#].*$", "");
            return new File(GameSettingsManager.getGamesDownloadRoot(), name.substring(name.lastIndexOf('/') + 1));
        }

        private void save(InputStream in, File target, int length) throws IOException {
            // Creates any missing parent folders. Its result is not checked, so a folder that
            // cannot be made shows up as an IOException from FileOutputStream.
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[mBlockSize * 8];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The progress is done*100/length, counted in a long so the product cannot
                    // overflow. For example, 500000 of 2000000 bytes gives 25. Snaps report no
                    // progress, and neither does a download whose length is unknown.
                    if (length > 0 && item.baseActivity != null && item.type != DownloadType.GAME_DETAILS_SNAP) {
                        mPercent = (int) (done * 100 / length);
                        item.baseActivity.updateProgress(mPercent);
                    }
                }
            } finally {
                // Both streams are closed even when a read or write throws, so the input stream is
                // closed here and fetch only has to disconnect.
                out.close();
                in.close();
            }
        }

        /**
         * Collects the whole body before decoding it as UTF-8 once at the end, so a multi-byte
         * character split across two reads still decodes intact.
         */
        private String readText(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[mBlockSize * 8];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        }

        /** Nothing is unpacked here: the receivers unzip the archives they asked for. */
        void extract() {
        }

        /** Hands the result to the handler; the icon and image tasks have posted theirs. */
        void doFinish() {
            // result is null for icon and image items, because their tasks post their own
            // messages.
            if (result != null) {
                result.sendToTarget();
            }
        }
    }
}
