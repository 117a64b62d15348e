/*
 * Background job that counts occurrences per (event type, content) in statisticswebcount. It
 * encodes the content, reads the current count with a parameterised query, and then inserts a row
 * with count 1 or updates the count to one more. The read and the write are separate statements.
 */
package com.mx.garralia.statistics;

import android.database.Cursor;
import android.net.Uri;

import com.mx.garralia.DatabaseColumns;
import com.mx.garralia.DbManager;

final class WebCountRecordTask implements Runnable {
    final StatisticsManager manager;
    final String content;
    final int eventType;

    WebCountRecordTask(StatisticsManager mgr, String eventContent, int eventType) {
        this.manager = mgr;
        this.content = eventContent;
        this.eventType = eventType;

    }

    @Override
    public final void run() {
        int count = 0;
        // Uri.encode keeps apostrophes, which would break the SQL literals below
        String encodedContent = Uri.encode(this.content).replace("'", "%27");

        Cursor cursor = DbManager
                .getInstance()
                .getDatabase("mxcommon.db")
                .query("statisticswebcount",
                        DatabaseColumns.EVENT_COUNT_COLUMNS,
                        "eventtype=? and eventcontent=?",
                        new String[] { Integer.toString(this.eventType), encodedContent },
                        null, null, null);
        // With no matching row the count stays 0, which selects the insert.
        if (cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndex("eventcount"));
        }
        cursor.close();

        String statement;
        // Both the query and the statement use the encoded content, so later calls with the same
        // raw content find this row.
        if (count == 0) {
            statement = "insert into statisticswebcount (eventtype, eventcontent, "
                    + "eventcount, timestamp) values('" + this.eventType
                    + "', '" + encodedContent + "','" + (count + 1) + "', "
                    + System.currentTimeMillis() + ");";
        } else {
            // For example, a third call finds a count of 2 and sets eventcount to 3 for the same
            // type and encoded content.
            statement = "update statisticswebcount set eventcount=" + (count + 1)
                    + " where eventtype=" + this.eventType
                    + " and eventcontent='" + encodedContent + "'";
        }

        StatisticsManager.execSql(statement);

    }
}
