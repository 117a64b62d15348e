/*
 * Tracks one browsing session at a time and reports it as a "duration" record. start builds the
 * JSON skeleton with gatherData, and countUrl, countTab and updateMaxTabs adjust counters held on
 * the singleton. stopSession writes the span, counters and elapsed seconds into the record, then
 * hands it to a service, sends it through track, or stores it with keepUnsentSessions. clear then
 * resets state for the next session. Stored sessions are later replayed by sendRemainingSessions,
 * and every send through track runs trackBlock on a scheduled TrackDataTask.
 */
package com.mx.garralia.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.mx.account.AccountManager;
import com.mx.garralia.AppConfig;
import com.mx.garralia.MxBrowser;
import com.mx.garralia.ShortLivedHttpService;
import com.mx.garralia.GlobalServices.AppUtils;
import com.mx.garralia.GlobalServices.HttpClientHelper;
import com.mx.garralia.cloud.MxReceiver;
import com.mx.garralia.statistics.nsu.csvb;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.TaskScheduler;
import com.mx.calnovan.DebugLog;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionTracker {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SessionTracker instance;
    private int urlCount = 0; //统计链接总数
    /**
     * The tab counters start at 1 and clear restores them to 1, while urlCount restores to 0.
     */
    private int tabCount = 1; //统计标签总数
    private int maxTabCount = 1; //统计最大标签数
    private int currentTabCount = 1; //当前标签数
    private boolean trackingEnabled = true;

    /**
     * Null between sessions; stopSession does nothing while it is null.
     */
    private SessionData sessionData;

    private SessionTracker() {
    }

    public static SessionTracker getInstance() {
        if (instance == null) {
            synchronized (SessionTracker.class) {
                if (instance == null) {
                    instance = new SessionTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 开启会话统计....
     */
    public final void start(Activity activity) {

        DebugLog.trace();
        // Calling start again replaces any unfinished session without reporting it, and the
        // counters are not reset here.
        sessionData = new SessionData();
        sessionData.data = gatherData(activity);
        DebugLog.trace();

        try {
            // Only NoClassDefFoundError is caught here, unlike checkSoCsv, which also catches
            // linkage and initializer errors.
            csvb.nativeRlsSoCsv(false);
        } catch (NoClassDefFoundError ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Finishes the session, sends or keeps its data and clears it.
     *
     * @param closeType : if closeType = "close" ,the data is sent by a service ;
     *                  otherwise it is tracked now or kept for a later send .
     */
    public final void stopSession(Activity activity, String closeType) {

        String debugString = "SessionTracker sessionStop enabled = " + trackingEnabled + "; closeType=" + closeType;
        DebugLog.trace();
        if (sessionData != null && sessionData.data != null && trackingEnabled) {
            try {
                // The span in "dr" uses wall-clock millis, while "timing" below uses
                // elapsedRealtime truncated to whole seconds: 125900 ms elapsed becomes "125".
                sessionData.data.put("dr", sessionData.startTime + ":" + System.currentTimeMillis());
                sessionData.data.put("m", closeType);
                // Throws if gatherData failed before storing "data". The method then returns early
                // without clear, leaving the session and counters in place.
                JSONObject data = sessionData.data.getJSONObject("data");
                data.put("uct", urlCount); // 链接总数
                data.put("tct", tabCount); // 标签总数
                data.put("tmaxct", maxTabCount); // 最大标签数
                data.put("tcurct", currentTabCount); // 当前标签数
                data.put("timing", String.valueOf((SystemClock.elapsedRealtime() - sessionData.startElapsed) / 1000));
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            if ("close".equals(closeType)) {
                //如果application destroy ,发送所有数据
                Intent intent = new Intent("com.mx.garralia.tracker.session");
                intent.setClass(activity, MxReceiver.class);
                // The second setClass replaces the first target, so the intent starts
                // ShortLivedHttpService carrying the session JSON as a string extra.
                intent.putExtra("session_data", sessionData.data + "");

                //start intentService to send data
                intent.setClass(activity, ShortLivedHttpService.class);
                activity.startService(intent);

            } else {
                // Without network, the session is persisted off the calling thread so that a later
                // sendRemainingSessions can replay it.
                if (AppConfig.networkAvailable) {
                    track(sessionData.data.toString());
                } else {  //其他的事件使用excutor 保存，在下次启动的时候可以发送出去
                    BackgroundExecutor.getInstance().post(new KeepUnsentSessionsTask(this, activity, sessionData.data.toString()));
                }

            }
            // Reached on every path that reports or stores the session, so each session is handed
            // off at most once.
            clear();
        }

    }


    /**
     * clear all static values.
     */
    private void clear() {
        sessionData = null;
        urlCount = 0;
        tabCount = 1;
        maxTabCount = 1;
        currentTabCount = 1;
    }


    /**
     * Does a read-modify-write of a JSON array of strings in default SharedPreferences under
     * "unsend_sessions". commit writes synchronously, and stopSession runs this through
     * BackgroundExecutor. If the stored value fails to parse, the new entry is dropped.
     */
    public static void keepUnsentSessions(Context context, String data) {

        String debugString = "SessionTracker keepUnsentSessions data=" + data + ";ThreadInfo=" + Thread.currentThread();
        DebugLog.trace();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String unsent = preferences.getString("unsend_sessions", "[]");
        try {
            JSONArray array = new JSONArray(unsent);
            array.put(data);
            preferences.edit().putString("unsend_sessions", array.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * read unsend sessions data and send to server.
     * then clear unsend sessions data .
     *
     * @param context
     */
    public final void sendRemainingSessions(final Context context) {
        // Does nothing when the network flag is off, leaving stored sessions for a later call.
        if (AppConfig.networkAvailable) {
            BackgroundExecutor.getInstance().execute(new SendRemainingSessionsTask(this, context));
        }

    }

    /**
     * Null data is ignored; otherwise the blocking send is scheduled on TaskScheduler rather than
     * run on the caller's thread.
     */
    void track(final String data) {
        String debugString = "SessionTracker track data = " + data;
        DebugLog.trace();

        if (data == null) {
            DebugLog.trace();
            return;
        }
        TaskScheduler.getInstance().schedule(new TrackDataTask(this, data));
    }

    /**
     * Blocking send: the payload is encrypted and put in place of the %data% placeholder. Returns
     * true only for HTTP 200, and false on any other status or any exception.
     */
    public static boolean trackBlock(String data) {
        String requestUrl = "http://collector.example/mx4/enc?keyid=default&data=%data%";
        HttpClientHelper helper = new HttpClientHelper();
        HttpResponse httpResponse = null;
        int responseCode;
        boolean returnValue;
        try {
            requestUrl = requestUrl.replace("%data%", AppUtils.encryptData(data));
            httpResponse = helper.request(requestUrl, 3);
            responseCode = httpResponse.getStatusLine().getStatusCode();
            returnValue = responseCode == 200 ? true : false;
            String debugString = "trackBlock data=" + data + ";track url = " + requestUrl + ";returnValue = " + returnValue + ";ThreadInfo=" + Thread.currentThread();
            DebugLog.trace();
            return returnValue;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Errors from JSON puts or missing classes are caught, so the returned object may hold only
     * the keys put before the failure. If "data" is missing, stopSession's getJSONObject throws.
     */
    private static JSONObject gatherData(Activity activity) {
        JSONObject data = new JSONObject();
        try {
            data.put("uid", AccountManager.getInstance().getUid());
            data.put("l", AppConfig.language);
            data.put("sv", AppConfig.softwareVersion);
            data.put("pn", AppConfig.productNumber);
            data.put("d", AppConfig.getDevice());
            data.put("version", AppConfig.version);
            data.put("pt", "duration");
            data.put("browser", "webkit");
            data.put("clientid", AppConfig.clientId);

            JSONObject onlyInDurationData = new JSONObject();
            onlyInDurationData.put("resolution", AppUtils.getResolution(activity));
            onlyInDurationData.put("eqmodel", AppConfig.deviceModel);
            onlyInDurationData.put("aid", AppConfig.androidId);

            //so csv
            String csv = checkSoCsv(MxBrowser.getAppContext());
            onlyInDurationData.put("csv", csv);

            data.put("data", onlyInDurationData);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError ex) {
            ex.printStackTrace();
        }

        String debugString = "SessionTrakcer gatherData = " + data;
        DebugLog.trace();

        return data;
    }


    /**
     * Each of the three linkage-related errors maps to "not_arm", so a missing or unloadable
     * native library still yields a value for "csv".
     */
    private static String checkSoCsv(Context ctx) {
        try {
            return csvb.nativeTstSoCsv(false, ctx);
        } catch (UnsatisfiedLinkError ex) {
            ex.printStackTrace();
            return "not_arm";
        } catch (ExceptionInInitializerError ex) {
            ex.printStackTrace();
            return "not_arm";
        } catch (NoClassDefFoundError ex) {
            ex.printStackTrace();
            return "not_arm";
        }

    }

    /**
     * update url count.++
     */
    public final void countUrl() {
        urlCount++;
        String debugString = "countUrls=" + urlCount;
        DebugLog.trace();
    }

    /**
     * update tab count ,++
     */
    public final void countTab() {
        tabCount++;
        String debugString = "countTabs = " + tabCount;
        DebugLog.trace();
    }

    /**
     * update tab counts ,current tab,max tab.
     *
     * @param count represents to tabs count.
     */
    public final void updateMaxTabs(int count) {
        // currentTabCount follows the latest count while maxTabCount keeps the high-water mark:
        // calls with 3 then 2 leave current at 2 and max at 3.
        currentTabCount = count;
        if (currentTabCount > maxTabCount) {
            maxTabCount = currentTabCount;
        }
        String debugString = "updateMaxTabs, maxCountTabs:" + maxTabCount + " curentTabs:" + currentTabCount;
        DebugLog.trace();
    }

}
