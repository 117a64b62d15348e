/*
 * Helper for the open_game_counter table, which holds an auto-increment id, a package id and a
 * last-time value in each row. deleteExpired opens a writable handle if none is held, removes rows
 * whose lasttime is earlier than the given moment, logs the count and returns it. close releases
 * the handle, so the next delete reopens it.
 */
package com.calsano.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <pre>
 * <p/>
 * 打开游戏记录数据库
 * </pre>
 */
public final class OpenGameCounterDb extends SQLiteOpenHelper {

    private SQLiteDatabase database;

    private static OpenGameCounterDb instance;

    private OpenGameCounterDb(Context context) {
        super(context, "MgeDb.db", null, 1);
    }

    public static OpenGameCounterDb getInstance(Context context) {
        if (instance == null) {
            instance = new OpenGameCounterDb(context);
        }
        return instance;
    }

    /**
     * Names of the three columns that onCreate creates.
     */
    public static final String COL_ID = "id", COL_PACKAGEID = "packageId", COL_TIME = "lasttime";

    public static final String[] COLUMNS = {COL_ID, COL_PACKAGEID, COL_TIME};

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Keeps the handle passed in during creation so deleteExpired can reuse it.
        this.database = db;
        // 游戏打开情况记录， id：id  packageid: 游戏包名  lasttime：最后修改日期
        this.database.execSQL("create table open_game_counter (id Integer primary key AUTOINCREMENT, packageId text, lasttime DateTime);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 删除指定时间之前的数据
     * @param dateTime 清理的时间节点
     * @return the number of rows affected
     */
    public int deleteExpired(Date dateTime) {
        if (database == null) {
            database = getWritableDatabase();
        }
        // The cutoff is formatted as "yyyy-MM-dd HH:mm:ss" in the default time zone and passed
        // through SQLite DateTime(), so a row matches by comparing its lasttime with that text;
        // lasttime values must be stored in the same form to be compared correctly.
        int affectedRows = database.delete("open_game_counter", "lasttime < DateTime('" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dateTime)
                + "')", null);
        Log.i("MgeDBHelper", "自动清除了" + affectedRows + "条脏数据");

        return affectedRows;
    }

    @Override
    public void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

}
