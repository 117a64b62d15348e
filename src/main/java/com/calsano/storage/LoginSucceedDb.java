/*
 * Stores login values by key in one login_succeed table with text columns login_key and
 * login_value. getLoginValue and saveLogin each open the shared handle, act only when the key is
 * non-empty, and close the handle before returning. Saving updates the rows that have the key if
 * any exist, otherwise it inserts.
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
 * 玩家曾经成功登录的信息
 * </pre>
 */
public final class LoginSucceedDb extends BaseDb {

    private static LoginSucceedDb instance;

    private LoginSucceedDb(Context context) {
        super(context, "MgeAccountDb.db");
    }

    public static LoginSucceedDb getInstance(Context context) {
        if (instance == null) {
            instance = new LoginSucceedDb(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        //创建登录信息表
        db.execSQL("create table login_succeed (login_key text, login_value text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * 获取登录信息
     * @param loginKey 登录唯一键
     * @return 登录信息
     */
    public String getLoginValue(String loginKey) {
        String loginValue = null;
        // The handle opens before the key check, so an empty key still opens and closes the
        // database and returns null.
        ensureDatabase();
        if (!TextUtils.isEmpty(loginKey)) {
            Cursor c = database.query("login_succeed", null, "login_key=?", new String[]{loginKey}, null, null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                // Only the first matching row's login_value is returned.
                loginValue = c.getString(c.getColumnIndex("login_value"));
            }
            c.close();
        }
        close();
        return loginValue;
    }

    /**
     * 保存登录信息
     * @param data 登录信息数据
     * @param loginKey 登录唯一键
     */
    public void saveLogin(ContentValues data, String loginKey) {
        // The caller gets no result: the counts from updateRow and insert are discarded.
        ensureDatabase();
        if (!TextUtils.isEmpty(loginKey)) {
            // 更新
            Cursor c = database.query("login_succeed", null, "login_key=?", new String[]{loginKey}, null, null, null);
            boolean exists = c.getCount() > 0;
            c.close();
            if (exists) {
                updateRow("login_succeed", data, "login_key", loginKey);
            } else {
                // data must include login_key for getLoginValue to find this row later.
                insert("login_succeed", data);
            }
        }
        close();
        
    }

}
