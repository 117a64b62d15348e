/*
 * Background job that exports collected statistics, packs them and uploads them. Each source (user
 * info, the mxcommon.db tables, and the home page counters kept in BrowserSettings) is turned into
 * JSON and appended to its own text file in the statistics data directory. That directory is then
 * zipped into one file in the upload directory. The database rows of each source are cleared, and
 * the data files are deleted once the zip succeeds. Finally every waiting zip is sent through the
 * manager. User-facing sources need both collection flags, while the web count, web sort, position
 * and promotion tables need only the server flag.
 */
package com.mx.garralia.statistics;

import android.database.Cursor;
import android.text.TextUtils;

import com.mx.account.AccountManager;
import com.mx.garralia.AppConfig;
import com.mx.garralia.DatabaseColumns;
import com.mx.garralia.DbManager;
import com.mx.garralia.R;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.util.AppUtils;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.ZipUtils;

import java.io.IOException;

final class SendDataTask implements Runnable {
    final StatisticsManager manager;

    SendDataTask(StatisticsManager mgr) {
        this.manager = mgr;
    }

    @Override
    public final void run() {
        // run at background priority
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // When statistics are disabled the whole run reduces to the debug log in the else branch:
        // nothing is exported, cleared or uploaded.
        if (AppConfig.statisticsEnabled) {
            AccountManager.getInstance();
            String userId = AccountManager.getUserId();
            // Fields are joined by a double underscore and the name ends in a 14-digit
            // yyyyMMddHHmmss timestamp plus ".zip". The upload pattern passed to sendFiles later
            // keys on that double underscore, so zips left over from earlier failed uploads are
            // picked up as well.
            String zipPath = AppConfig.statisticsUploadDir + AppConfig.productName + "__" + AppConfig.getInstance().getVersionName() + "__"
                    + AppConfig.channelId + "__" + AppConfig.deviceModel + "__" + AppConfig.osVersion + "__" + AppConfig.deviceId + "__"
                    + userId + "__" + AppUtils.formatNow("yyyyMMddHHmmss") + ".zip";
            String sendLog = "StatisticsManager  send uzip =" + zipPath;
            DebugLog.debug();
            // Each path is the data directory plus the type plus ".txt", so "ui" gives
            // <dataDir>ui.txt. The files are appended to, so leftovers from a run whose zip failed
            // are extended rather than replaced.
            String userdataFilePath = StatisticsManager.getDataFilePath("user");
            String uiFilePath = StatisticsManager.getDataFilePath("ui");
            String ueFilePath = StatisticsManager.getDataFilePath("ue");
            String webCountFilePath = StatisticsManager.getDataFilePath("webcount");
            String webSortFilePath = StatisticsManager.getDataFilePath("websort");
            String positionFilePath = StatisticsManager.getDataFilePath("position");
            String promotionsFilePath = StatisticsManager.getDataFilePath("promotions");
            String homepageFilePath = StatisticsManager.getDataFilePath("homepage");
            // User info is written only when both the server and the user flag are on.
            if (this.manager.isCollectEnabled()) {
                String userInfoJson = CursorJsonFormatter.userInfoJson();
                String userLog = "outputUserData method data = " + userInfoJson;
                DebugLog.info();
                if (!TextUtils.isEmpty(userInfoJson)) {
                    try {
                        // A failed write here is only logged; there are no rows behind this source
                        // to keep for a retry.
                        StatisticsManager.appendToFile(userInfoJson.getBytes(), userdataFilePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Cursor cursor;
            // These flags start true and turn false only when appending throws. A skipped section
            // (gate off or empty JSON) therefore still counts as saved, and its table is cleared
            // below.
            boolean uiSaved = true;
            boolean ueSaved = true;
            boolean webCountSaved = true;
            boolean webSortSaved = true;
            boolean positionSaved = true;
            boolean promotionsSaved = true;
            boolean homepageSaved = true;

            if (this.manager.isCollectEnabled()) {
                // The whole table is read with no selection. The cursor is closed in the finally
                // of the write path, or in the else branch when the JSON is empty.
                cursor = DbManager.getInstance().getDatabase("mxcommon.db")
                        .query("statisticsui", DatabaseColumns.BUTTON_STATS_COLUMNS, null, null,
                                null, null, null);
                String uiJson = CursorJsonFormatter.uiJson(cursor);
                if (!TextUtils.isEmpty(uiJson)) {
                    try {
                        StatisticsManager.appendToFile(uiJson.getBytes(), uiFilePath);
                    } catch (IOException e) {
                        // Keeping this false preserves the rows so they are exported again on the
                        // next run.
                        uiSaved = false;
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            if (this.manager.isCollectEnabled()) {
                cursor = DbManager.getInstance().getDatabase("mxcommon.db")
                        .query("statisticsue", DatabaseColumns.EVENT_COLUMNS, null, null, null,
                                null, null);
                String ueJson = CursorJsonFormatter.ueJson(cursor);
                if (!TextUtils.isEmpty(ueJson)) {
                    try {
                        StatisticsManager.appendToFile(ueJson.getBytes(), ueFilePath);
                    } catch (IOException e) {
                        ueSaved = false;
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // These four tables are gated by the server flag alone, so they are exported even when
            // the user has not opted in.
            if (this.manager.serverCollectEnabled) {
                Cursor dataCursor;
                dataCursor = DbManager
                        .getInstance()
                        .getDatabase("mxcommon.db")
                        .query("statisticswebcount", DatabaseColumns.EVENT_COUNT_COLUMNS,
                                null, null, null, null,
                                null);
                String webCountJson = CursorJsonFormatter.webCountJson(dataCursor);
                String logmag = "outputWebCountData  method data = "
                        + webCountJson;
                DebugLog.info();
                if (!TextUtils.isEmpty(webCountJson)) {
                    try {
                        StatisticsManager.appendToFile(webCountJson.getBytes(), webCountFilePath);
                    } catch (IOException e) {
                        webCountSaved = false;
                        e.printStackTrace();
                    } finally {
                        dataCursor.close();
                    }
                } else {
                    if (dataCursor != null) {
                        dataCursor.close();
                    }
                }
            }
            if (this.manager.serverCollectEnabled) {
                Cursor dataCursor;
                dataCursor = DbManager
                        .getInstance()
                        .getDatabase("mxcommon.db")
                        .query("statisticswebsort", DatabaseColumns.EVENT_SORT_COLUMNS,
                                null, null, null, null, null);
                String webSortJson = CursorJsonFormatter.webSortJson(dataCursor);
                String webSortLog = "outputWebSortData method data = " + webSortJson;
                DebugLog.info();
                if (!TextUtils.isEmpty(webSortJson)) {
                    try {
                        StatisticsManager.appendToFile(webSortJson.getBytes(), webSortFilePath);
                    } catch (IOException e) {
                        webSortSaved = false;
                        e.printStackTrace();
                    } finally {
                        dataCursor.close();
                    }
                } else {
                    if (dataCursor != null) {
                        dataCursor.close();
                    }
                }
            }
            if (this.manager.serverCollectEnabled) {
                Cursor dataCursor;
                dataCursor = DbManager
                        .getInstance()
                        .getDatabase("mxcommon.db")
                        .query("statisticsposition1", DatabaseColumns.BIZ_COLUMNS, null,
                                null, null, null, null);
                String position = CursorJsonFormatter.bizJson(dataCursor);
                String positionLog = "outputPositionData data = " + position;
                DebugLog.info();
                if (!TextUtils.isEmpty(position)) {
                    try {
                        StatisticsManager.appendToFile(position.getBytes(), positionFilePath);
                    } catch (IOException e) {
                        positionSaved = false;
                        e.printStackTrace();
                    } finally {
                        dataCursor.close();
                    }
                } else {
                    if (dataCursor != null) {
                        dataCursor.close();
                    }
                }
            }
            if (this.manager.serverCollectEnabled) {
                Cursor dataCursor;
                dataCursor = DbManager
                        .getInstance()
                        .getDatabase("mxcommon.db")
                        .query("promotion_stats", DatabaseColumns.TRACK_COLUMNS, null,
                                null, null, null, null);
                String promotionJson = CursorJsonFormatter.popPushJson(dataCursor);
                String promotionLog = "outputPromotionData =" + promotionJson;
                DebugLog.info();
                if (!TextUtils.isEmpty(promotionJson)) {
                    try {
                        StatisticsManager.appendToFile(promotionJson.getBytes(), promotionsFilePath);
                    } catch (IOException e) {
                        promotionsSaved = false;
                        e.printStackTrace();
                    } finally {
                        dataCursor.close();
                    }
                } else {
                    if (dataCursor != null) {
                        dataCursor.close();
                    }
                }
            }
            // The home page counters live in BrowserSettings under keys taken from string
            // resources, so this section needs the context set by init.
            if (this.manager.context != null) {
                final String onlineKey = this.manager.context.getResources().getString(R.string.open_homepage_online);
                final String offlineKey = this.manager.context.getResources().getString(R.string.open_homepage_offline);
                if (this.manager.isCollectEnabled()) {
                    String[] homepageKeys = {onlineKey, offlineKey};
                    // Both keys go into one JSON document, which is written to the single homepage
                    // file.
                    String homepageJson = CursorJsonFormatter.openJson(homepageKeys);
                    String homepageLog = "homepage data = " + homepageJson;
                    DebugLog.info();
                    if (!TextUtils.isEmpty(homepageJson)) {
                        try {
                            StatisticsManager.appendToFile(homepageJson.getBytes(), homepageFilePath);
                        } catch (IOException e) {
                            homepageSaved = false;
                            e.printStackTrace();
                        }
                    }
                }
            }

            // The entire data directory is zipped, including any text files left by earlier runs.
            String dataDir = AppConfig.statisticsDataDir;
            boolean zipped = true;
            try {
                ZipUtils.zip(zipPath, dataDir);
            } catch (Exception e) {
                zipped = false;
                e.printStackTrace();
            }

            // Clearing runs after zipping and does not depend on whether the zip worked; only a
            // failed append keeps a table's rows.
            if (uiSaved) {
                StatisticsManager.execSql("delete  from statisticsui");
            }
            if (ueSaved) {
                StatisticsManager.execSql("delete from statisticsue");
            }
            if (webCountSaved) {
                StatisticsManager.execSql("delete  from statisticswebcount");
            }
            if (webSortSaved) {
                StatisticsManager.execSql("delete  from statisticswebsort");
            }
            if (positionSaved) {
                StatisticsManager.execSql("delete  from statisticsposition1");
            }
            if (promotionsSaved) {
                StatisticsManager.execSql("delete from promotion_stats");
            }
            // Both counters are reset to 0 under the same rule as the tables: the context must be
            // set and the homepage append must not have thrown.
            if (this.manager.context != null && homepageSaved) {
                final String onlineKey = this.manager.context.getResources().getString(R.string.open_homepage_online);
                final String offlineKey = this.manager.context.getResources().getString(R.string.open_homepage_offline);
                BrowserSettings.getInstance().putInt(onlineKey, 0);
                BrowserSettings.getInstance().putInt(offlineKey, 0);
            }
            // Text files are removed only when zipping did not throw. After a failed zip they
            // remain, and the next run appends to them and zips them again.
            if (zipped) {
                StatisticsManager.deleteStatFiles();
            }
            String fieldName = "file";
            // Every zip in the upload directory that matches the pattern is posted under the form
            // field "file". sendFiles deletes each one that uploads and leaves the rest for the
            // next run.
            this.manager.sendFiles(".*[_]{2}.*.zip", "http://p.dcs.example/android/ueip", fieldName);
        } else {
            // Disabled path: only a debug log is written.
            DebugLog.debug();
        }
    }
}
