/*
 * SQLite helper base at schema version 1 that holds one open database handle, opens it lazily and
 * drops it on close. Subclasses call ensureDatabase before they use database directly; insert and
 * updateRow call it themselves, so any call made after close reopens the file.
 */
package com.calsano.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <pre>
 * <p/>
 * 自动管理数据库连接生命周期
 * </pre>
 */
public class BaseDb extends SQLiteOpenHelper {

    protected SQLiteDatabase database = null;

    protected BaseDb(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Keeps the handle the helper passes in during creation, so it is reused instead of opened
        // a second time.
        this.database = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public final long insert(String table, ContentValues data) {
        ensureDatabase();
        // The result is the new row id, -1 from SQLiteDatabase.insert on failure, or 0 when an
        // exception was caught.
        long recode = 0;
        try {
            recode = database.insert(table, null, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recode;
    }

    /**
     * 更新数据表中的数据
     *
     * @param table 表名
     * @param data 数据
     * @param key 关键字字段名
     * @param value 关键字字段对应的值
     * @return the number of rows affected
     */
    public final int updateRow(String table, ContentValues data, String key, String value) {
        ensureDatabase();
        // key goes into the clause as a column name, and only value is bound as an argument.
        return database.update(table, data, key + "=?", new String[]{value});
    }

    public final void ensureDatabase() {
        if (database == null) {
            database = getWritableDatabase();
        }
    }

    @Override
    public void close() {
        if (database != null) {
            database.close();
            // Set to null so the next ensureDatabase opens a fresh handle.
            database = null;
        }
    }

}
