/*
 * Copies every row of the quickdial table in the given database into QuickDialDb through
 * insertQuickDial, as a background task. For rows with source 1, the icon_url is rewritten to a
 * fixed static host that keeps only the last path segment of the stored value.
 */
package com.mx.garralia.navigation;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mx.garralia.DatabaseColumns;
import com.mx.braretro.BackgroundTask;

final class QuickDialLoadTask extends BackgroundTask {

    QuickDialLoadTask(SQLiteDatabase databse) {
        super(8388637);
        database = databse;
    }

    @Override
    protected final void onExecute() {
        Cursor cursor = database.query("quickdial", DatabaseColumns.QUICKDIAL_COLUMNS, null, null, null, null, null);
        // The cursor is closed in finally, so an exception from an insert does not leave it open.
        try {
        if (cursor.moveToFirst()) {
            do {
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String iconUrl = cursor.getString(cursor.getColumnIndex("url"));
                int source = cursor.getInt(cursor.getColumnIndex("source"));
                String iconFile = cursor.getString(cursor.getColumnIndex("icon_url"));
                int position = cursor.getInt(cursor.getColumnIndex("position"));
                if (source == 1) {
                    // For example a stored value a/b/icon.png keeps only icon.png; a value with no
                    // slash is kept whole.
                    String iconName[] = iconFile.split("\\/");
                    iconFile = "http://static.example/webapp/quickdail/" + iconName[iconName.length - 1];
                }
                // Only title, url, icon url, source and position come from the row; every other
                // argument is a fixed value.
                QuickDialDb.insertQuickDial(-1, title, iconUrl, iconFile, null, source, position, true, false, "normal", null, 0, false, false, null);
            } while (cursor.moveToNext());
        }
        } finally {
            cursor.close();
        }
    }
    final SQLiteDatabase database;
}
