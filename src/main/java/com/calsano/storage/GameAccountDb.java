/*
 * Stores per-account game data as text in two tables, my_game and fav_game, each with account and
 * data columns. A save looks up rows for the account and updates them if any exist, otherwise it
 * inserts. A read returns the data column of the first matching row. All four methods open the
 * shared handle, close it before returning, and never touch the database for a null or empty
 * account.
 */
package com.calsano.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * <pre>
 * <p/>
 * 按用户账号保存的游戏数据
 * </pre>
 */
public final class GameAccountDb extends BaseDb {

    private static GameAccountDb instance;

    private GameAccountDb(Context context) {
        super(context, "MgeAccountDataDb.db");
    }

    /**
     * Created on first use with that context; later calls ignore their argument.
     */
    public static GameAccountDb getInstance(Context context) {
        if (instance == null) {
            instance = new GameAccountDb(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        //创建我的游戏表和收藏游戏表
        db.execSQL("create table my_game (account text, data text);");
        db.execSQL("create table fav_game (account text, data text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * 保存我的游戏的数据
     *
     * @param data 游戏数据
     * @param account 用户账号
     * @return 添加是否成功
     */
    public boolean saveMyGame(ContentValues data, String account) {
        long recode = 0;
        if (!TextUtils.isEmpty(account)) {
            ensureDatabase();

            // 更新
            Cursor existing = database.query("my_game", null, "account=?", new String[]{account}, null, null, null);
            // Only the row count is needed, so the cursor is closed before writing.
            boolean exists = existing.getCount() > 0;
            existing.close();
            if (exists) {
                // updateRow changes every row with this account, and its row count becomes the
                // result.
                recode = updateRow("my_game", data, "account", account);
            } else {
                // data is written as given, so a new row carries an account value only if data
                // contains one, and later lookups by account depend on that.
                recode = insert("my_game", data);
            }
            // Closing here means the next call reopens the database through ensureDatabase.
            close();
        }

        // True when rows were updated or the insert returned a positive row id; false for an empty
        // account, zero updated rows, or a failed insert (-1).
        return recode > 0;
    }

    /**
     * 保存收藏游戏的数据
     *
     * @param data 游戏数据
     * @param account 用户账号
     * @return 添加是否成功
     */
    public boolean saveFavGame(ContentValues data, String account) {
        long recode = 0;
        if (!TextUtils.isEmpty(account)) {
            ensureDatabase();
            // 更新
            Cursor existing = database.query("fav_game", null, "account=?", new String[]{account}, null, null, null);
            boolean exists = existing.getCount() > 0;
            existing.close();
            if (exists) {
                // Same update-or-insert rule as saveMyGame, applied to fav_game.
                recode = updateRow("fav_game", data, "account", account);
            } else {
                recode = insert("fav_game", data);
            }
            close();
        }
        return recode > 0;
    }

    /**
     * 获取用户我的游戏数据
     * @param account 用户的账号信息
     * @return 我的游戏数据
     */
    public String getMyGameData(String account) {
        String gameData = null;
        if (!TextUtils.isEmpty(account)) {
            ensureDatabase();
            Cursor c = database.query("my_game", null, "account=?", new String[]{account}, null, null, null);
            // Returns null when no row matches; if several rows match, only the first is read.
            if (c.getCount() > 0) {
                c.moveToFirst();
                gameData = c.getString(c.getColumnIndex("data"));
            }
            c.close();
            close();
        }
        return gameData;
    }
    
    /**
     * 获取用户收藏游戏数据
     * @param account 用户的账号信息
     * @return 收藏夹游戏列表数据
     */
    public String getFavGameData(String account) {
        String gameData = null;
        if (!TextUtils.isEmpty(account)) {
            ensureDatabase();
            Cursor c = database.query("fav_game", null, "account=?", new String[]{account}, null, null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                gameData = c.getString(c.getColumnIndex("data"));
            }
            c.close();
            close();
        }
       
        return gameData;
    }

}
