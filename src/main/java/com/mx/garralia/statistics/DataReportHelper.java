package com.mx.garralia.statistics;

import android.database.Cursor;

import com.mx.account.AccountManager;
import com.mx.garralia.AppConfig;
import com.mx.garralia.SearchEngineManager;
import com.mx.garralia.navigation.QuickDialDb;
import com.mx.braretro.TaskScheduler;
import com.mx.garralia.GlobalServices.AppUtils;
import com.mx.calnovan.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计上报数据的工具类.
 */
public final class DataReportHelper {

    /**
     * The tag.
     */
    static String tag = "DataReportHelper";

    /**
     * The url.
     */
    static String url = "http://collector.example/mx4/enc?keyid=default&data=%data%";

    /**
     * The retry count.
     */
    static int retryCount = 3;

    // 将本类的实例化用单例模式实现
    /**
     * The Constant instance.
     */
    private static DataReportHelper instance = null;

    /**
     * Instantiates a new DataReportHelper.
     */
    private DataReportHelper() {
    }

    /**
     * Gets the single instance of DataReportHelper.
     *
     * @return single instance of DataReportHelper
     */
    public static DataReportHelper getInstance() {
        if (instance == null) {
            instance = new DataReportHelper();
        }
        return instance;
    }

    /**
     * Builds the browser search report data.
     *
     * @param content   the searched words or the url
     * @param isSearch  whether the content is a search
     * @param isHotword whether the content comes from a hot word
     * @return the report data
     * @throws JSONException the jSON exception
     */
    static String buildBrowserSearchData(String content, boolean isSearch, boolean isHotword) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("pt", "browserSearch");
        if (isSearch) {
            data.put("m", SearchEngineManager.getInstance().getCurrentEngineName());
            data.put("dt", "search");
        } else {
            data.put("m", "url");
            data.put("dt", "content");
        }
        if (isHotword) {
            data.put("n", "hotword");
        } else {
            data.put("n", "input");
        }
        data.put("l", AppConfig.language);
        data.put("pm", "anphone");
        data.put("pn", AppConfig.productNumber);
        data.put("d", AppConfig.getDevice());
        data.put("uid", AccountManager.getInstance().getCurrentAccount().uid);
        data.put("version", AppConfig.version);

        JSONObject searchData = new JSONObject();
        if (isSearch) {
            searchData.put("v", content);
        } else {
            searchData.put("url", content);
        }
        data.put("data", searchData);
        return data.toString();
    }

    /**
     * Builds the quick access report data.
     *
     * @return the report data
     * @throws JSONException the jSON exception
     */
    static String buildQuickAccessReport() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("pt", "userdata");
        data.put("m", "quickaccess");
        data.put("n", "config");
        data.put("dt", "user");
        data.put("pm", "anphone");
        data.put("pn", AppConfig.productNumber);
        data.put("d", AppConfig.getDevice());
        data.put("uid", AccountManager.getInstance().getCurrentAccount().uid);
        data.put("version", AppConfig.version);
        data.put("data", buildQuickAccessData());
        return data.toString();
    }

    /**
     * Delete quick dial.
     *
     * @param title the title
     * @param url   the url
     * @param pos   the pos
     */
    public final void deleteQuickDial(String title, String url, int pos) {
        String reportData = null;
        String debugString = "delete quick dial : title=" + title + ",url=" + url + ",pos" + pos;
        DebugLog.trace();

        try {
            String index = String.valueOf(pos);
            JSONObject data = new JSONObject();
            data.put("pt", "quickaccess_edit");
            data.put("m", "delete");
            data.put("n", "success");
            data.put("dt", "oc");
            data.put("pm", "anphone");
            data.put("pn", AppConfig.productNumber);
            data.put("d", AppConfig.getDevice());
            data.put("uid", AccountManager.getInstance().getCurrentAccount().uid);
            data.put("version", AppConfig.version);

            JSONObject quickDialData = new JSONObject();
            quickDialData.put("title", title);
            quickDialData.put("url", url);
            quickDialData.put("idx", index);

            data.put("data", quickDialData);
            reportData = data.toString();

            String debugString2 = "request data = " + reportData;
            DebugLog.trace();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (reportData != null) {
            try {
                String requestUrl = DataReportHelper.url.replace("%data%", AppUtils.encryptData(reportData));
                String debugString3 = "request url = " + requestUrl;
                DebugLog.trace();

                TaskScheduler.getInstance().schedule(new QuickDialDeleteReportTask(this, requestUrl));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Upload quick access.
     */
    public final void uploadQuickAccess() {
        String debugString = tag;
        DebugLog.trace();
        TaskScheduler.getInstance().schedule(new QuickAccessUploadTask(this));
    }

    /**
     * 上报浏览器搜索.
     *
     * @param content     the content
     * @param isSearch    whether the content is a search
     * @param isHotword   whether the content comes from a hot word
     */
    public final void reportBrowserSearch(String content, boolean isSearch, boolean isHotword) {
        DebugLog.trace();
        TaskScheduler.getInstance().schedule(new BrowserSearchReportTask(this, content, isSearch, isHotword));
    }

    /**
     * Builds the quick access data.
     *
     * @return the JSON object
     * @throws JSONException the jSON exception
     */
    static JSONObject buildQuickAccessData() throws JSONException {
        JSONObject json = new JSONObject();
        Cursor cursor = QuickDialDb.queryByLanguage(AppConfig.getInstance().getLanguage());
        int urlIndex = cursor.getColumnIndexOrThrow("url");
        int index = 1;
        while (cursor.moveToNext()) {
            String url = cursor.getString(urlIndex);
            json.put(String.valueOf(index), url);
            index++;
        }
        cursor.close();
        return json;
    }
}
