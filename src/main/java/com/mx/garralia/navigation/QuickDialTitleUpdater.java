/*
 * Database task that renames the mxquickdial row with the given _id. It returns true when at least
 * one row changed and false when no row matched.
 */
package com.mx.garralia.navigation;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.mx.garralia.database.DbTask;

final class QuickDialTitleUpdater implements DbTask {
    QuickDialTitleUpdater(String t, String i) {
        title = t;
        id = i;
    }

    @Override
    public final Object execute(SQLiteDatabase database) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("title", title);
        return database.update("mxquickdial", contentvalues, "_id = ? ", new String[] { id }) > 0;
    }

    final String title;
    final String id;
}
