/*
 * Reports every row stored in statisticsad to the server as an open event, on a worker thread. It
 * reads all rows into AdStatistic records and closes the cursor, then calls AdManager.reportEvent
 * for each record. reportEvent reads the row's show count again to build the report. AdReportTask
 * removes each row once the server accepts it. Rows whose report fails stay for the next run.
 */
package com.mx.garralia.widget;

import android.database.Cursor;

import com.mx.garralia.DatabaseColumns;
import com.mx.garralia.DbManager;
import com.mx.calnovan.DebugLog;

import java.util.ArrayList;

/**
 * 上传统计数据
 * 
 */
final class StatisticsUploadTask implements Runnable {
    final AdManager adManager;

    StatisticsUploadTask(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void run() {
        Cursor cursor = DbManager.getInstance().getDatabase("mxcommon.db").query(
                "statisticsad", DatabaseColumns.AD_COLUMNS, null,
                null, null, null, null);
        // An empty table closes the cursor and ends the task with nothing sent.
        if (cursor.getCount() == 0) {
            cursor.close();
            DebugLog.log();
            return;
        }
        String countMessage = cursor.getCount() + " data in database";
        DebugLog.log();
        ArrayList<AdStatistic> ads = new ArrayList<AdStatistic>();
        // The rows are copied out first so the cursor is closed before reportEvent opens its own
        // query per ad.
        while (cursor.moveToNext()) {
            AdStatistic ad = new AdStatistic(adManager);
            ad.adId = cursor.getInt(cursor.getColumnIndex("adid"));
            ad.adTitle = cursor.getString(cursor.getColumnIndex("adtitle"));
            ad.adUrl = cursor.getString(cursor.getColumnIndex("adurl"));
            ads.add(ad);
            String adMessage = ad.adTitle + " ,and url = " + ad.adUrl;
            DebugLog.log();
        }
        if (cursor != null) {
            cursor.close();
        }

        for (int i = 0; i < ads.size(); i++) {
            AdStatistic ad = ads.get(i);
            String adMessage = ad.adTitle + " ,and url = " + ad.adUrl;
            DebugLog.log();
        }

        for (AdStatistic ad : ads) {
            String adMessage = ad.adTitle + " ,and url = " + ad.adUrl;
            DebugLog.log();
            // Each call is skipped if a show count write is running at that moment, leaving that
            // row for a later upload.
            adManager.reportEvent(AdActionType.TYPE_OPEN, ad.adId, ad.adTitle, ad.adUrl);
        }
    }

}
