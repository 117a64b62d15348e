/*
 * Lazily created singleton that holds the collection flags, the command-to-button table and the
 * app index table. It is the entry point for recording usage statistics. init reads the flags from
 * BrowserSettings, fills the tables, may collect addon statistics, and schedules a SendDataTask.
 * The collect methods hand each event to BackgroundExecutor as a record task, which reads and
 * rewrites a single row of an mxcommon.db table. The static helpers here (SQL execution, appending
 * to data files, path building, file deletion, multipart upload) are shared by those tasks and by
 * SendDataTask. Until init runs, the context is null and the user flag is false, so user-gated and
 * context-dependent methods do nothing.
 */
package com.mx.garralia.statistics;

import android.content.Context;
import android.database.SQLException;

import com.mx.garralia.AppConfig;
import com.mx.garralia.DbManager;
import com.mx.garralia.MxBrowser;
import com.mx.garralia.R;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.util.AppUtils;
import com.mx.garralia.util.HttpClientHelper;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.TaskScheduler;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.StreamUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public final class StatisticsManager {
    private static StatisticsManager instance = null;
    /**
     * Set only by init. Methods that read resources check it for null and skip their work before
     * init.
     */
    Context context;

    /**
     * Defaults to true before init; init replaces it with the stored setting.
     */
    boolean serverCollectEnabled = true;

    /**
     * False until init, so collectUiByButton, collectCommand, collectUrlEvent and
     * recordButtonCount are no-ops before init runs.
     */
    private boolean userCollectEnabled = false;
    /**
     * Holds the result of the most recent uploadFile call, where true means that upload failed.
     */
    private boolean sendFailed = false;
    /**
     * Maps add-on package names to small integers (1 to 13), filled by init.
     */
    HashMap<String, Integer> appIndexes = new HashMap<String, Integer>();
    // "uiType_commandCode" -> ui button id that gets recorded
    private HashMap commandButtons = new HashMap();

    // the collector request of UploadTask; %data% is the encrypted report
    final String urlTemplate = "http://collector.example/mx4/enc?keyid=default&data=%data%";

    private StatisticsManager() {
    }

    /** Sets the manager up with the application context and schedules the upload. */
    public static void prepare() {
        // Uses the application context from MxBrowser, so the manager is not bound to one
        // activity.
        getInstance().init(MxBrowser.getAppContext());
    }

    /**
     * Creates the instance on first call and returns the same instance afterwards.
     */
    public static StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }

        return instance;
    }

    /**
     * Each call sets the context and re-reads both flags. It refills the tables, where puts with
     * existing keys simply overwrite, and schedules another SendDataTask.
     */
    public final void init(Context c) {
        this.context = c;

        // The server flag is stored as a string. Only the exact value "true" enables it, and a
        // missing key falls back to "true".
        serverCollectEnabled = BrowserSettings.getInstance()
                .getString2(
                        "server_collect_flag",
                        "true").equals("true");

        // When no user choice is stored, the default is whether the experience_improved_default
        // string resource equals "true".
        userCollectEnabled = BrowserSettings.getInstance().getBoolean2(
                "experience_improved",
                c.getResources().getString(R.string.experience_improved_default).equals("true"));
        String flagsLog = "serverCollectFlag = " + this.serverCollectEnabled + "userCollectFlag = "
                + this.userCollectEnabled;
        DebugLog.debug();

        DebugLog.debug();

        // Each entry is stored under the key "uiType_commandCode". For example, (3, 32784, 5)
        // stores "3_32784" -> 5, and collectCommand(3, 32784) later records button 5 for UI type
        // 3.
        putCommandButton(3, 32784, 5);
        putCommandButton(3, 32785, 4);
        putCommandButton(3, 32788, 6);
        putCommandButton(3, 32773, 8);
        putCommandButton(3, 32816, 7);
        putCommandButton(3, 32774, 9);
        putCommandButton(3, 32836, 20);
        putCommandButton(3, 32837, 10);
        putCommandButton(3, 2130838139, 11);
        putCommandButton(3, 32795, 12);

        putCommandButton(3, 32925, 40);
        putCommandButton(3, 32926, 41);
        putCommandButton(3, 32927, 42);
        putCommandButton(3, 32928, 43);

        putCommandButton(4, 32812, 12);
        putCommandButton(4, 32772, 13);
        putCommandButton(4, 32774, 14);

        putCommandButton(4, 32810, 16);
        putCommandButton(4, 32836, 17);
        putCommandButton(4, 32783, 19);
        putCommandButton(4, 32794, 18);

        putCommandButton(4, 32777, 20);
        putCommandButton(4, 32832, 21);
        putCommandButton(4, 32779, 23);

        putCommandButton(4, 32820, 24);
        putCommandButton(4, 2131230963, 25);

        putCommandButton(4, 32844, 27);
        putCommandButton(4, 32839, 28);
        putCommandButton(4, 32840, 29);
        putCommandButton(4, 32841, 39);
        putCommandButton(4, 32842, 31);
        putCommandButton(4, 32843, 32);

        putCommandButton(4, 32845, 33);
        putCommandButton(4, 32818, 34);
        putCommandButton(4, 32847, 35);
        putCommandButton(4, 32846, 36);
        putCommandButton(4, 32778, 37);
        putCommandButton(4, 32858, 41);

        putCommandButton(4, 32804, 42);

        putCommandButton(5, R.id.stats_button_0333, 27);
        putCommandButton(5, R.id.stats_button_0330, 28);
        putCommandButton(5, R.id.stats_button_0331, 29);
        putCommandButton(5, R.id.stats_button_0332, 30);
        putCommandButton(5, R.id.stats_button_0334, 31);

        putCommandButton(6, 32774, 33);
        putCommandButton(6, 32783, 34);
        putCommandButton(6, 32784, 35);
        putCommandButton(6, 32785, 36);
        putCommandButton(6, 32777, 37);
        putCommandButton(6, 32786, 38);
        putCommandButton(6, 32795, 39);
        putCommandButton(6, 32797, 41);
        putCommandButton(6, 32798, 42);
        putCommandButton(6, 32799, 43);
        putCommandButton(6, 32800, 44);
        putCommandButton(6, 32801, 45);

        putCommandButton(7, R.id.stats_button_0349, 1);
        putCommandButton(7, R.id.stats_button_034b, 2);

        // simplescreenshot
        putCommandButton(7, "com.mx.app.simplescreenshot".hashCode(), 7);

        // com.mx.app.websnapshot
        putCommandButton(7, "com.mx.app.websnapshot".hashCode(), 8);

        // gesture
        putCommandButton(7, "com.mx.app.gesture".hashCode(), 9);

        putCommandButton(8, R.id.stats_button_02f3, 1);
        putCommandButton(8, R.id.stats_button_02f4, 2);
        putCommandButton(8, R.id.stats_button_02f5, 3);
        putCommandButton(8, R.id.stats_button_02f6, 4);
        putCommandButton(8, R.id.stats_button_02f7, 5);
        putCommandButton(8, R.id.stats_button_02f8, 6);
        putCommandButton(8, R.id.stats_button_02f9, 7);
        putCommandButton(8, R.id.stats_button_02fa, 8);
        putCommandButton(8, R.id.stats_button_02fc, 9);
        putCommandButton(8, R.id.stats_button_02fd, 10);
        putCommandButton(8, R.id.stats_button_02fe, 12);
        // Add-on entries use the hash code of the package name as the command code, so they share
        // the table with numeric codes and are looked up with that same hash.
        putCommandButton(8, "com.mx.app.sinaweibo".hashCode(), 13);
        putCommandButton(8, R.id.stats_button_02ff, 14);

        putCommandButton(9, R.id.stats_button_0343, 1);
        putCommandButton(9, R.id.stats_button_0344, 2);
        putCommandButton(9, R.id.stats_button_0346, 3);
        putCommandButton(9, R.id.stats_button_0345, 4);

        putCommandButton(11, R.id.stats_button_0321, 1);
        putCommandButton(11, R.id.stats_button_0322, 3);

        putCommandButton(17, R.id.stats_button_02ef, 1);
        putCommandButton(17, R.id.stats_button_02f1, 2);
        putCommandButton(17, R.id.stats_button_02f0, 3);
        putCommandButton(17, R.id.stats_button_031c, 5);
        putCommandButton(17, R.id.stats_button_031d, 6);
        putCommandButton(17, R.id.stats_button_031e, 7);
        putCommandButton(17, R.id.stats_button_031f, 8);
        putCommandButton(17, R.id.stats_button_0320, 9);
        putCommandButton(17, "com.mx.app.readlater".hashCode(), 4);

        appIndexes.put("com.mx.app.mxhaha", 1);
        appIndexes.put("com.mx.app.blessingsms", 2);
        appIndexes.put("com.mx.app.BookmarkIO", 3);
        appIndexes.put("com.mx.app.taskmanager", 4);
        appIndexes.put("com.mx.app.gmarks", 5);
        appIndexes.put("com.mx.app.filemanager", 6);
        appIndexes.put("com.mx.app.missedcalls", 7);
        appIndexes.put("com.mx.app.websnapshot", 8);
        appIndexes.put("com.mx.app.mxrss", 9);
        appIndexes.put("com.mx.app.gesture", 10);
        appIndexes.put("com.mx.app.simplescreenshot", 11);
        appIndexes.put("com.mx.app.sinaweibo", 12);
        appIndexes.put("com.mx.app.readlater", 13);

        // Addon statistics are gathered only when AppUtils reports that addons should be
        // initialised for this context.
        if (AppUtils.shouldInitAddons(this.context)) {
            AddonStatistics.getInstance().collect();
        }

        // packs the collected data and uploads it in the background
        TaskScheduler.getInstance().schedule(new SendDataTask(this));
    }

    /**
     * Both the server flag and the user opt-in must be on.
     */
    final boolean isCollectEnabled() {
        return this.serverCollectEnabled && this.userCollectEnabled;
    }

    /**
     * Lists the upload directory through the regex filter and posts each matching file in turn. A
     * file is deleted only when its upload succeeds, so failures stay for the next run. If
     * listFiles returns null, for example when the directory is missing, nothing is sent.
     */
    void sendFiles(String fileNameRegex, String serverUrl, String fieldName) {
        File[] files = new File(AppConfig.statisticsUploadDir).listFiles(new PatternFilenameFilter(fileNameRegex));
        int i;
        if (files != null) {
            for (i = 0; i < files.length; i++) {
                String path = files[i].getPath();
                // uploadFile returns true on failure, so the delete below runs only when this is
                // false.
                sendFailed = StatisticsManager.uploadFile(path, serverUrl, fieldName);

                String sendLog = "send file" + path + " to " + serverUrl + " flag=" + sendFailed;
                DebugLog.debug();

                if (!sendFailed) {
                    sendLog = "send a file successful at time :" + AppUtils.formatNow("yyyyMMddHHmmss");
                    DebugLog.info();

                    (new File(path)).delete();
                }
            }
        }
    }

    // returns true when the upload failed
    private static boolean uploadFile(String filepath, String url, String fieldName) {
        // Sends the file as a hand-built multipart/form-data POST: an opening boundary, one part
        // named by fieldName with the file's base name, the raw bytes, and a closing boundary. It
        // returns false only when the response code is 200. Any exception or any other code
        // returns true.
        boolean failed = false;
        HttpURLConnection conn = null;
        DataOutputStream ds = null;
        FileInputStream fc = null;
        try {
            url = url.trim();
            URL requestUrl = new URL(url);
            HttpClientHelper clientHelper = new HttpClientHelper();
            conn = HttpClientHelper.openConnection(requestUrl);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            String boundary = "******";
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            ds = new DataOutputStream(conn.getOutputStream());
            ds.writeBytes("--" + boundary + "\r\n");
            // The filename sent is the text after the last '/', so "/up/a__b.zip" is sent as
            // "a__b.zip".
            ds.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + filepath.substring(filepath.lastIndexOf("/") + 1) + "\"\r\n");
            ds.writeBytes("\r\n");
            fc = new FileInputStream(filepath);

            // Copies the file into the request body 8192 bytes at a time until read returns -1.
            byte[] buffer = new byte[8192];
            while (true) {
                int length = fc.read(buffer);
                if (length == -1) {
                    break;
                }

                ds.write(buffer, 0, length);
            }

            fc.close();
            ds.writeBytes("\r\n");
            ds.writeBytes("--" + boundary + "--" + "\r\n");
            ds.flush();
            // The response body is read only to build the log text; reading the input stream is
            // also what completes the exchange.
            InputStream is = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            String res = br.readLine();
            String istrLog = "";
            while (res != null) {
                istrLog += res;
                res = br.readLine();
            }

            istrLog = "Result code =" + istrLog;
            DebugLog.info();
            // Only 200 counts as success; every other status, including other 2xx codes, marks the
            // upload failed.
            if (conn.getResponseCode() == 200) {
                failed = false;
            } else {
                failed = true;
            }

            ds.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        } finally {
            // The finally block releases the file stream, the request stream and the connection on
            // both the success and the exception paths.
            StreamUtils.close(fc);
            StreamUtils.close(ds);
            if (conn != null) {
                conn.disconnect();
            }
        }

        return failed;
    }

    static String getDataFilePath(String dataType) {
        // Plain concatenation with no separator added, so statisticsDataDir must already end with
        // one: "ui" gives <dataDir>ui.txt.
        return AppConfig.statisticsDataDir + dataType + ".txt";
    }

    /**
     * Deletes only regular files directly inside the data directory; subdirectories and their
     * contents are left alone.
     */
    static void deleteStatFiles() {
        File dataDir = new File(AppConfig.statisticsDataDir);
        if (dataDir.exists()) {
            File[] files = dataDir.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * A null path is silently skipped. The file is opened in append mode, so each call adds after
     * any earlier content. The stream is closed even when the write throws, and that exception
     * then reaches the caller.
     */
    static void appendToFile(byte[] content, String filePath) throws IOException {
        if (filePath != null) {
            FileOutputStream out = new FileOutputStream(filePath, true);
            try {
                out.write(content);
                out.flush();
            } finally {
                out.close();
            }
        }
    }

    // the home page open count of the given type (1 online, 2 offline), encrypted
    final String buildData(Context c, int type) {
        // Builds JSON for the single counter key, trims it and encrypts it through AppUtils; any
        // exception yields an empty string.
        try {
            return AppUtils.encryptData(CursorJsonFormatter.openJson(new String[] {homepageKey(c, type)}).trim());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Resets the chosen counter to 0, the same reset SendDataTask applies after export.
     */
    final void onUploadSuccess(Context c, int type) {
        BrowserSettings.getInstance().putInt(homepageKey(c, type), 0);
    }

    private static String homepageKey(Context c, int type) {
        // Type 1 selects the online key; any other value selects the offline key.
        return c.getString(type == 1 ? R.string.open_homepage_online : R.string.open_homepage_offline);
    }

    private void putCommandButton(int uiType, int commandCode, int uiButton) {
        // The key is built exactly as getCommandButton builds it, so both sides must keep the same
        // "uiType_commandCode" format.
        commandButtons.put(uiType + "_" + commandCode, uiButton);
    }

    private int getCommandButton(int uiType, int commandCode) {
        String key = uiType + "_" + commandCode;
        // Returns 0 for an unknown pair, and collectUiByButton drops 0 because it requires a
        // positive button.
        return commandButtons.containsKey(key) ? ((Integer) commandButtons.get(uiType + "_" + commandCode)).intValue() : 0;
    }

    /**
     * SQLException and IllegalStateException are logged and swallowed, so callers cannot tell
     * whether the statement ran.
     */
    static void execSql(String statement) {
        try {
            DbManager.getInstance().getDatabase("mxcommon.db").execSQL(statement);
            String sqlLog = statement + ";ThreadInfo=" + Thread.currentThread();
            DebugLog.info();
        } catch (SQLException e) {
            e.printStackTrace();
            DebugLog.debug();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 1 increments the online home page counter and code 2 the offline one, each stored in
     * BrowserSettings with a default of 0. Other codes are ignored, as is every call made without
     * a context or without the user flag.
     */
    public final void recordButtonCount(int buttonCode) {
        if (this.context != null) {
            String onlineKey = this.context.getResources().getString(R.string.open_homepage_online);
            String offlineKey = this.context.getResources().getString(R.string.open_homepage_offline);
            if (this.userCollectEnabled) {
                switch (buttonCode) {
                 case 1:
                     BrowserSettings.getInstance().putInt(onlineKey,
                             BrowserSettings.getInstance().getInt2(onlineKey, 0) + 1);
                     break;
                 case 2:
                     BrowserSettings.getInstance().putInt(offlineKey,
                             BrowserSettings.getInstance().getInt2(offlineKey, 0) + 1);
                     break;
                }
            }
        }
    }

    public final void collectUiByButton(int uiType, int uiButton) {
        String logmsg = "collectUiByButton ui_type=" + uiType + " ;ui_button=" + uiButton;
        DebugLog.info();
        // A non-positive button, including the 0 returned for an unmapped command, is ignored. The
        // insert-or-update itself runs on the background executor.
        if (this.userCollectEnabled && uiButton > 0) {
            BackgroundExecutor.ensureStarted();
            BackgroundExecutor.execute(new UiTapRecordTask(this, uiType, uiButton));
        }
    }

    /**
     * Translates the command into a button through the table built in init; an unmapped pair gives
     * 0 and so records nothing.
     */
    public final void collectCommand(int uiType, int commandCode) {
        if (this.userCollectEnabled) {
            String commandLog = "ui_type=" + uiType + ",commandid=" + commandCode
                    + ",ui_button=" + getCommandButton(uiType, commandCode);
            DebugLog.debug();
            collectUiByButton(uiType, getCommandButton(uiType, commandCode));
        }

    }

    /**
     * Any exception raised while handing the task to the executor is logged and dropped.
     */
    public final synchronized void collectUrlEvent(int eventType, String eventContent) {
        if (this.userCollectEnabled) {
            try {
                BackgroundExecutor.ensureStarted();
                BackgroundExecutor.execute(new UrlEventRecordTask(this, eventContent, eventType));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Not gated by either flag; the count is recorded whenever this is called.
     */
    public final void collectNavigation() {
        BackgroundExecutor.ensureStarted();
        BackgroundExecutor.execute(new NavigationRecordTask(this));
    }

    /**
     * No flag is checked here; the server flag only decides later whether this table is exported.
     */
    public final void collectEventCount(int eventType, String eventContent) {
        try {
            BackgroundExecutor.ensureStarted();
            BackgroundExecutor.execute(new WebCountRecordTask(this, eventContent, eventType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The task fixes the event type at 3 itself, so callers pass only the sort and the content.
     */
    public final void collectWebSort(String eventSort, String eventContent) {
        try {
            BackgroundExecutor.ensureStarted();
            BackgroundExecutor.execute(new WebSortRecordTask(this, eventContent, eventSort));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recordLaunchTime() {
        // Stored in whole seconds, which is the unit both readers below expect.
        BrowserSettings.getInstance().putLong("lanuch_time_last", System.currentTimeMillis() / 1000);
    }

    /**
     * Returns the seconds elapsed since the stored launch. A missing or non-positive value is
     * returned as is, so a missing key gives -1. For example, stored 1000 and now 1060 seconds
     * gives 60.
     */
    public static int getSecondsSinceLaunch() {
        int time = -1;
        long launch = BrowserSettings.getInstance().getLong2("lanuch_time_last", -1);
        if (launch > 0) {
            time = (int) (System.currentTimeMillis() / 1000 - launch);
        } else {
            time = (int) launch;
        }
        return time;
    }

    /**
     * Computes the same elapsed seconds as above, then converts a positive value to whole days;
     * non-positive values pass through unchanged.
     */
    public static int getDaysSinceLaunch() {
        int time = -1;
        long launch = BrowserSettings.getInstance().getLong2("lanuch_time_last", -1);
        if (launch > 0) {
            time = (int) (System.currentTimeMillis() / 1000 - launch);
        } else {
            time = (int) launch;
        }
        if (time > 0) {
            // The integer division already truncates, so 200000 seconds gives 2: 172800 is at most
            // 200000, which is below 259200.
            time = (int) Math.floor(time / (24 * 60 * 60));
        }
        return time;
    }

}
