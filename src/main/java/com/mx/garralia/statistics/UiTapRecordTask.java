/*
 * Background job that increments the tap count for one (UI type, button) pair in statisticsui. It
 * first reads the current count with a parameterised query, then writes either an insert with
 * count 1 or an update to count plus one. The read and the write are separate statements.
 */
package com.mx.garralia.statistics;

import android.database.Cursor;

import com.mx.garralia.DatabaseColumns;
import com.mx.garralia.DbManager;

final class UiTapRecordTask implements Runnable {
    final StatisticsManager manager;
    final int uiType;
    final int uiButton;

    UiTapRecordTask(StatisticsManager mgr, int uiType, int uiButton) {
        this.manager = mgr;
        this.uiType = uiType;
        this.uiButton = uiButton;

    }

    @Override
    public final void run() {
        try {
            int tapcount = 0;

            Cursor cursor = DbManager
                    .getInstance()
                    .getDatabase("mxcommon.db")
                    .query("statisticsui",
                            DatabaseColumns.BUTTON_STATS_COLUMNS,
                            "buttontype=? and buttonname=?",
                            new String[] {
                                    Integer.toString(this.uiType),
                                    Integer.toString(this.uiButton) }, null,
                            null, null);
            // When no row matches, tapcount stays 0.
            if (cursor.moveToFirst()) {
                tapcount = cursor.getInt(cursor.getColumnIndex("tapcount"));
            }
            cursor.close();

            String statement;
            // A row whose stored count is 0 takes the same insert path as a missing row.
            if (tapcount == 0) {
                statement = "insert into statisticsui (buttontype, buttonname,tapcount,timestamp) values("
                        + this.uiType
                        + ",'"
                        + this.uiButton
                        + "',"
                        + (tapcount + 1) + "," + System.currentTimeMillis() + ");";
            } else {
                // For example, a stored count of 4 becomes an update setting tapcount to 5 for
                // that type and button.
                statement = "update statisticsui set tapcount=" + (tapcount + 1)
                        + " where buttontype=" + this.uiType
                        + " and buttonname=" + this.uiButton;
            }
            StatisticsManager.execSql(statement);
        } catch (Exception e) {
            // Any failure, including in the query, is logged and the tap is dropped.
            e.printStackTrace();
        }

    }
}
