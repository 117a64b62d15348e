/*
 * Keeps the in-memory ad list that feeds the banners, the stored show counts and the reporting of
 * ad events. init reads the screen density and starts AdRefreshTask, which parses the cached ad
 * JSON through parseAd, appends to the shared adList and posts image downloads. The banner side
 * reads adList through getLandscapeAds and getPortraitAds, which return only unexpired ads whose
 * image file exists. Shows are counted in the statisticsad table by ShowCountUpdateTask, and
 * StatisticsUploadTask later reports each stored row via reportEvent. AdReportTask then sends the
 * request and deletes the row once the server answers 200.
 */
package com.mx.garralia.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.mx.account.AccountManager;
import com.mx.garralia.AppConfig;
import com.mx.garralia.DatabaseColumns;
import com.mx.garralia.DbManager;
import com.mx.garralia.ResourceManager;
import com.mx.garralia.util.AppUtils;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.LocalBroadcaster;
import com.mx.braretro.TaskScheduler;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告下载
 * 
 */
public final class AdManager implements ActionReceiver {

    private static AdManager instance = null;

    /**
     * The %data% placeholder is replaced with the encoded report JSON in reportEvent.
     */
    private static String reportUrlTemplate = "http://stats.example/mx4/enc?keyid=default&data=%data%";

    /**
     * Set in init and read by parseAd to pick the image set closest to this screen, so init must
     * run before any ad is parsed.
     */
    private double screenDensity;

    /**
     * Passed to the HTTP client as the retry count for every report request.
     */
    static int retryLimit = 3;

    /**
     * Raised by ShowCountUpdateTask while it writes a count; reportEvent drops, not queues, any
     * event raised while it is true.
     */
    static boolean dbWriting = false;

    // AdRefreshTask fills it on a worker thread while the banner reads it.
    static List<AdInfo> adList = new CopyOnWriteArrayList<AdInfo>();

    /**
     * 返回单一实例
     * 
     * @return
     */
    public static AdManager getInstance() {
        // Lazily created on first call with no locking, so the first call is expected to come from
        // one thread.
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private AdManager() {

    }

    /**
     * 初始化
     * 
     * @param context
     */
    public void init(Activity context) {
        // Listens for resource download broadcasts so the ad list is rebuilt when the cached ad
        // file changes.
        LocalBroadcaster.getInstance().register("com.mx.garralia.RES_DOWNLOAD",
                this);
        DisplayMetrics dm = new DisplayMetrics(); // new 这个用来存放手机屏幕数据
        WindowManager wm;
        wm = context.getWindowManager(); // 得到窗口管理器
        wm.getDefaultDisplay().getMetrics(dm);
        // Density must be stored before loadAds below, since the refresh task uses it to choose
        // image URLs.
        screenDensity = dm.density;

        // AdRefreshTask appends to the list, so clearing first keeps a second init from leaving
        // duplicate entries.
        adList.clear();
        loadAds();
    }

    /**
     * 载入广告
     */
    private void loadAds() {
        // The executor is initialised before each submission, as in every other background entry
        // point here.
        BackgroundExecutor.init();
        BackgroundExecutor.execute(new AdRefreshTask(this));
    }

    /**
     * 在当前页面打开链接
     * 
     * @param url
     */
    public static void openUrl(String url) {
        // The receiver of this broadcast is expected to open the url in the current page; the
        // appid extra marks it as coming from outside the app's own pages.
        Intent intent = new Intent("com.mx.garralia.OPEN_CURRENT");
        intent.putExtra("url", url);
        intent.putExtra("appid", "com.mx.garralia.others");
        LocalBroadcaster.getInstance().sendBroadcast(intent);
    }

    /**
     * 上传事件
     * 
     * @param type {@link AdActionType}
     */
    public void reportEvent(AdActionType type, int adId, String adTitle, String adUrl) {
        // While a show count is being written the event is skipped entirely, so an event raised at
        // that moment is lost.
        if (!dbWriting) {
            String reportData = buildReportJson(type, adId, adTitle, adUrl);
            if (reportData != null) {
                String requestMessage = "request data = " + reportData;
                DebugLog.log();
                String url = null;
                try {
                    // If encoding throws, url stays null and the report task is still posted with
                    // it; its catch-all handler absorbs the failure.
                    url = reportUrlTemplate.replace("%data%", AppUtils.encode(reportData));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String urlMessage = "request url = " + url;
                DebugLog.log();
                // The HTTP request runs on the scheduler, so this method returns before the report
                // is sent.
                TaskScheduler.getInstance().post(
                        new AdReportTask(this, url, adTitle, adUrl, type, adId));
            }
        }
    }

    /**
     * 构造上报的json数据
     * 
     * @param type {@link AdActionType}
     * @return
     */
    private static String buildReportJson(AdActionType type, int adId, String adTitle, String adUrl) {
        // Any JSONException stops filling the object but the partly built JSON is still returned
        // as a string.
        JSONObject root = new JSONObject();
        try {
            root.put("", "adshow");
            // 广告所在位置
            // topline :顶部
            root.put("", "topline");

            switch (type) {
                // 用户关闭广告
                case TYPE_CLOSE:
                    root.put("", "close");
                    root.put("", "");
                    break;
                // 用户点击广告，该广告被打开
                case TYPE_CLICK:
                    root.put("", "click");
                    root.put("", "content");
                    break;
                // 广告信息被显示到用户界面
                case TYPE_OPEN:
                    root.put("", "open");
                    root.put("", "");
                default:
                    break;
            }

            // 广告id
            root.put("", adId);
            // 前端类型
            root.put("", "anphone");
            root.put("", AppConfig.appId);
            root.put("", AppConfig.getDeviceId());
            // The account manager is initialised before the uid is read, so the report can be
            // built before anything else has set up the account.
            AccountManager.init();
            root.put("uid", AccountManager.getAccount().id);
            root.put("version", AppConfig.appVersion);

            JSONObject actionData = new JSONObject();
            actionData.put("title", adTitle);
            actionData.put("url", adUrl);
            // Only open events carry the accumulated show count, read from statisticsad; an ad
            // with no row reports 0.
            if (type == AdActionType.TYPE_OPEN) {
                actionData.put("num", queryShowCount(adId));
            }
            root.put("data", actionData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * 上传统计详情
     */
    public void reportStoredStatistics() {
        BackgroundExecutor.init();
        BackgroundExecutor.execute(new StatisticsUploadTask(this));
    }

    /**
     * 返回显示次数
     * 
     * @param id
     * @return
     */
    static int queryShowCount(int id) {
        // Looks up the single statisticsad row for this ad id.
        Cursor cursor = DbManager.getInstance().getDatabase("mxcommon.db")
                .query("statisticsad", DatabaseColumns.AD_COLUMNS,
                        "adid=?",
                        new String[] {
                            Integer.toString(id)
                        }, null, null, null);
        int count = 0;
        // With no row for the id the count stays 0, which ShowCountUpdateTask treats as "insert a
        // new row".
        if (cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndex("showcount"));
        }
        cursor.close();
        return count;
    }

    /**
     * 记录显示次数
     * 
     * @param adId
     * @param adTitle
     * @param adUrl
     */
    public void recordShowCount(int adId, String adTitle, String adUrl) {
        BackgroundExecutor.init();
        BackgroundExecutor.execute(new ShowCountUpdateTask(this, adId, adTitle, adUrl));
    }

    /**
     * Runs one SQL statement on mxcommon.db; SQL and state errors are only printed, so callers get
     * no sign of failure.
     */
    static void executeSql(String sql) {
        try {
            SQLiteDatabase db = DbManager.getInstance().getDatabase("mxcommon.db");
            String sqlMessage = "" + sql;
            DebugLog.log();
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回横屏广告列表
     * 
     * @return
     */
    public ArrayList<AdStatistic> getLandscapeAds() {
        ArrayList<AdStatistic> ads = new ArrayList<AdStatistic>();
        // Iterating the copy-on-write list walks a snapshot, so a refresh adding ads concurrently
        // cannot break this loop.
        for (AdInfo info : adList) {
            // Ads whose image has not been downloaded yet are skipped without any action.
            if (FileUtils.exists(getLandscapeImagePath(info.id))) {
                if (!isOutsideTimeWindow(info.startTime, info.endTime)) {
                    AdStatistic ad = new AdStatistic(this);
                    ad.landscapePath = getLandscapeImagePath(info.id);
                    ad.adUrl = info.adUrl;
                    ad.adTitle = info.title;
                    ad.adId = info.id;
                    ads.add(ad);
                } else {
                    // 如果看到已下载图片已过期，则将其删除
                    if (FileUtils.exists(getLandscapeImagePath(info.id))) {
                        FileUtils.delete(getLandscapeImagePath(info.id));
                    }
                    if (FileUtils.exists(getPortraitImagePath(info.id))) {
                        FileUtils.delete(getPortraitImagePath(info.id));
                    }
                }
            }

        }
        return ads;
    }

    /**
     * 返回竖屏广告列表
     * 
     * @return
     */
    public ArrayList<AdStatistic> getPortraitAds() {
        ArrayList<AdStatistic> ads = new ArrayList<AdStatistic>();
        for (AdInfo info : adList) {

            if (FileUtils.exists(getPortraitImagePath(info.id))) {
                if (!isOutsideTimeWindow(info.startTime, info.endTime)) {
                    AdStatistic ad = new AdStatistic(this);
                    // The portrait path goes into the same landscapePath field that
                    // getLandscapeAds fills, so callers read one field for either orientation.
                    ad.landscapePath = getPortraitImagePath(info.id);
                    ad.adUrl = info.adUrl;
                    ad.adTitle = info.title;
                    ad.adId = info.id;
                    ads.add(ad);
                } else {
                    // 如果看到已下载图片已过期，则将其删除
                    if (FileUtils.exists(getLandscapeImagePath(info.id))) {
                        FileUtils.delete(getLandscapeImagePath(info.id));
                    }
                    if (FileUtils.exists(getPortraitImagePath(info.id))) {
                        FileUtils.delete(getPortraitImagePath(info.id));
                    }
                }
            }

        }
        return ads;
    }

    /**
     * 返回保存的横屏广告文件路径
     * 
     * @param id
     * @return
     */
    static String getLandscapeImagePath(int id) {
        // The path is the configured prefix with the ad id appended, e.g. id 42 gives prefix +
        // "42", shared by the download task and the getters.
        return AppConfig.landscapeImagePrefix + String.valueOf(id);
    }

    /**
     * 返回保存的竖屏广告文件路径
     * 
     * @param id
     * @return
     */
    static String getPortraitImagePath(int id) {
        return AppConfig.portraitImagePrefix + String.valueOf(id);
    }

    /**
     * 判断现在是否在时间范围之外
     * 
     * @param start
     * @param end
     * @return
     */
    static boolean isOutsideTimeWindow(long start, long end) {
        // Compares Unix seconds, so start and end must be in seconds; both bounds are inclusive,
        // e.g. start 100, end 200: now 200 is inside, 201 is outside.
        long now = System.currentTimeMillis() / 1000;
        String nowMessage = now + "";
        DebugLog.log();
        return now < start || now > end;
    }

    /**
     * 将JSON解析成广告
     * 
     * @param json
     * @return
     */
    AdInfo parseAd(JSONObject json) {
        // A JSON error returns the ad with whatever fields were set before it, so later fields may
        // be null or 0.
        AdInfo ad = new AdInfo(this);
        try {
            ad.id = json.getInt("");
            ad.title = json.getString("title");
            ad.startTime = json.getLong("start_time");
            ad.endTime = json.getLong("end_time");
            ad.adUrl = json.getString("ad_url");

            JSONArray srcList = json.getJSONArray("src");
            // Starts far from any real density so the first entry always wins. E.g. screen 2.0
            // with entries 1.5, 3.0, 2.0: 1.5 is taken (diff 0.5), 3.0 is rejected (1.0), 2.0
            // replaces it (0). A tie keeps the earlier entry because the test is strict; an empty
            // src leaves both URLs null.
            double closestDensity = 1000;
            for (int i = 0; i < srcList.length(); i++) {
                JSONObject dpi = (JSONObject) srcList.get(i);
                double density = dpi.getDouble("density");
                double thisDiff = Math.abs(screenDensity - density);
                if (thisDiff < Math.abs(screenDensity - closestDensity)) {
                    ad.landscapeImageUrl = dpi.getString("img_url_l");
                    ad.portraitImageUrl = dpi.getString("img_url_p");
                    closestDensity = density;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ad;
    }

    /**
     * 返回广告列表文件的路径（ServerConfigHandler 存下的下载文件路径），未下载时返回null
     * 
     * @return
     */
    static String getAdCachePath() {
        return ResourceManager.getInstance().getResourcePath("");
    }

    @Override
    public void onReceiveAction(Context context, Intent intent) {
        if ("com.mx.garralia.RES_DOWNLOAD".equals(intent.getAction())) {
            String type = intent.getStringExtra("resource");
            // Only a matching resource type triggers a rebuild; other resource downloads are
            // ignored.
            if (type != null && type.equals("")) {
                DebugLog.log();
                // 资源有更新，清理资源目录后刷新广告列表
                String oldResPath = ResourceManager.getInstance().getResourcePath("");
                if (oldResPath != null) {
                    String language = ResourceManager.getInstance().getLanguage("");
                    String keepPath = oldResPath + language;
                    // Everything in the old resource directory except the current language's
                    // subpath is removed before the list is reloaded.
                    AppUtils.cleanDirectory(new File(oldResPath), keepPath);
                }
                // Cleared before reloading because the refresh task only appends.
                adList.clear();
                loadAds();
            }
        }

    }

}
