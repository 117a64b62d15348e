/*
 * Background job that counts occurrences per (event type, sort, content) in statisticswebsort. The
 * type is always 3. Sort and content are both percent-encoded, the current count is read with a
 * parameterised query, and then a row with count 1 is inserted or the count is raised by one. The
 * read and the write are separate statements.
 */
package com.mx.garralia.statistics;

import android.database.Cursor;
import android.net.Uri;

import com.mx.garralia.DatabaseColumns;
import com.mx.garralia.DbManager;

final class WebSortRecordTask implements Runnable {
    final StatisticsManager manager;
    final String content;
    final String sort;
    final int eventType;

    WebSortRecordTask(StatisticsManager mgr, String eventContent, String eventSort) {
        this.manager = mgr;
        this.content = eventContent;
        this.sort = eventSort;
        // Fixed at 3 for every instance; the constructor takes no type argument.
        this.eventType = 3;

    }

    @Override
    public final void run() {
        int count = 0;
        // Uri.encode keeps apostrophes, which would break the SQL literals below
        String encodedSort = Uri.encode(this.sort).replace("'", "%27");
        // Both values are encoded the same way, so the lookup and the later write agree on the
        // stored form.
        final String encodedContent = Uri.encode(this.content).replace("'", "%27");

        Cursor cursor = DbManager
                .getInstance()
                .getDatabase("mxcommon.db")
                .query("statisticswebsort",
                        DatabaseColumns.EVENT_SORT_COLUMNS,
                        "eventtype=? and eventcontent=? and eventsort=?",
                        new String[] { Integer.toString(this.eventType),
                                encodedContent, encodedSort }, null, null, null);
        // With no matching row the count stays 0, which selects the insert.
        if (cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndex("eventcount"));
        }
        cursor.close();

        String statement;
        // The new row stores type 3, the encoded sort and content, count 1 and the insert time in
        // milliseconds.
        if (count == 0) {
            statement = "insert into statisticswebsort (eventtype, eventsort, "
                    + "eventcontent, eventcount, timestamp) values('" + this.eventType
                    + "', '" + encodedSort + "','" + encodedContent + "','"
                    + (count + 1) + "', " + System.currentTimeMillis() + ");";
        } else {
            // The update matches on all three key columns, so the same content under different
            // sorts is counted separately.
            statement = "update statisticswebsort set eventcount=" + (count + 1)
                    + " where eventtype=" + this.eventType
                    + " and eventsort='" + encodedSort
                    + "' and eventcontent='" + encodedContent + "'";
        }

        StatisticsManager.execSql(statement);

    }
}
