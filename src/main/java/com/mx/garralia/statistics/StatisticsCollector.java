/*
 * Reports page visits whose URL contains a marker substring. An eagerly created singleton starts a
 * dedicated HandlerThread, and collect posts a CollectDataTask to that thread's Handler. Reports
 * are therefore sent one after another, off the caller's thread. buildVisitData and
 * buildRequestUrl turn the URL into the encrypted request that the task sends.
 */
package com.mx.garralia.statistics;

import android.os.Handler;
import android.os.HandlerThread;

import com.mx.account.AccountManager;
import com.mx.garralia.AppConfig;
import com.mx.garralia.GlobalServices.AppUtils;
import com.mx.calnovan.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticsCollector {
    private static StatisticsCollector instance = new StatisticsCollector();
    /**
     * Bound to the looper of thread, and created once in the constructor.
     */
    private Handler handler;
    private HandlerThread thread;


    private void initHandler() {
        thread = new HandlerThread("bdcthread");
        thread.start();

        handler = new Handler(thread.getLooper());
        handler.sendEmptyMessage(1);
    }

    private StatisticsCollector() {
        initHandler();
    }

    private static JSONObject buildVisitData(String url) {
        JSONObject data = new JSONObject();
        try {
            data.put("pt", "webpage");
            data.put("m", "visit");
            data.put("n", "baidu");
            data.put("dt", "content");
            data.put("pm", "anphone");
            data.put("pn", AppConfig.getInstance().getProductNumber());
            data.put("d", AppConfig.getDevice());
            data.put("uid", AccountManager.getInstance().getUid());
            data.put("version", AppConfig.getInstance().getVersion());
            JSONObject visitData = new JSONObject();
            visitData.put("url", url);
            data.put("data", visitData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns null if the visit object ended up empty or encryption throws; otherwise the
     * encrypted JSON is appended as the data parameter.
     */
    static String buildRequestUrl(String url) {

        String requestUrl = null;
        JSONObject data = buildVisitData(url);

        if (data.length() != 0) {
            try {
                requestUrl = "http://collector.example/mx4/enc?keyid=default&data=" + AppUtils.encryptData(data.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return requestUrl;
    }


    public static StatisticsCollector getInstance() {
        return instance;
    }

    /**
     * url must be non-null. Nothing is posted unless it contains the marker substring and the
     * network flag is set.
     */
    public final void collect(String url) {

        if (url.contains("from=1097d") && AppConfig.networkAvailable) {
            String debugString = "collectData url=" + url;
            DebugLog.trace();
            handler.post(new CollectDataTask(this, url));
        }
    }

}
