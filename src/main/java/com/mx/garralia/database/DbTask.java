package com.mx.garralia.database;

import android.database.sqlite.SQLiteDatabase;

/** Work on a database that DbQueryHelper.runQuery runs in one transaction. */
public interface DbTask {
    Object execute(SQLiteDatabase database);
}
