/*
 * Background job that records a URL event at most once per (content, type) pair in statisticsue.
 * The content is percent-encoded, an existing row is looked up, and a row is inserted only when
 * none exists. No count is kept, so repeats of the same event are dropped.
 */
package com.mx.garralia.statistics;

import android.database.Cursor;
import android.net.Uri;

import com.mx.garralia.DatabaseColumns;
import com.mx.garralia.DbManager;

final class UrlEventRecordTask implements Runnable {
    final StatisticsManager manager;
    final String content;
    final int eventType;

    UrlEventRecordTask(StatisticsManager mgr, String eventContent, int eventType) {
        this.manager = mgr;
        this.content = eventContent;
        this.eventType = eventType;

    }

    @Override
    public final void run() {
        // Uri.encode keeps apostrophes, which would break the SQL literal below
        final String eventContent = Uri.encode(this.content).replace("'", "%27");

        boolean exists = false;

        Cursor cursor = DbManager
                .getInstance()
                .getDatabase("mxcommon.db")
                .query("statisticsue",
                        DatabaseColumns.EVENT_COLUMNS,
                        "eventcontent=? and eventtype=?",
                        new String[] { eventContent,
                                Integer.toString(this.eventType) }, null, null,
                        null);
        // Any matching row marks the event as already recorded.
        if (cursor.moveToFirst()) {
            exists = true;
        }
        cursor.close();

        // Only the first occurrence is stored. Its timestamp is the insert time in milliseconds,
        // and the encoded content is what gets stored and compared.
        if (!exists) {
            String statement = "insert into statisticsue (eventtype, eventcontent, "
                    + "timestamp) values('"
                    + this.eventType
                    + "', '"
                    + eventContent
                    + "', " + System.currentTimeMillis() + ");";
            StatisticsManager.execSql(statement);
        }

    }
}
