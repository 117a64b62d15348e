package com.mx.garralia.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mx.calnovan.DebugLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DbQueryHelper {

    private static final Pattern NAME = Pattern.compile("#\\{[^}]*\\}");

    /**
     * Puts the names into the template's #{...} places, in order: the n-th place gets the n-th
     * name, whatever it is written as.
     */
    public static String buildSql(String template, String... names) {
        Matcher m = NAME.matcher(template);
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(i < names.length ? names[i] : m.group()));
            i++;
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Runs the task in one transaction; a failure rolls it back and gives defaultValue. */
    @SuppressWarnings("unchecked")
    public static <T> T runQuery(SQLiteDatabase db, T defaultValue, DbTask task) {
        if (db == null) {
            return defaultValue;
        }
        db.beginTransaction();
        try {
            Object result = task.execute(db);
            db.setTransactionSuccessful();
            return result == null ? defaultValue : (T) result;
        } catch (RuntimeException e) {
            DebugLog.error();
            return defaultValue;
        } finally {
            db.endTransaction();
        }
    }

    /** Lets the mapper add the cursor's rows to list; returns list. */
    public static <T> List<T> readList(Cursor cursor, List<T> list, CursorMapper mapper) {
        if (cursor != null) {
            mapper.map(cursor);
        }
        return list;
    }

    public static String getString(Cursor cursor, String column) {
        int i = cursor.getColumnIndex(column);
        return i < 0 ? null : cursor.getString(i);
    }

    public static int getInt(Cursor cursor, String column) {
        int i = cursor.getColumnIndex(column);
        return i < 0 ? 0 : cursor.getInt(i);
    }

    public static boolean getBoolean(Cursor cursor, String column) {
        return getInt(cursor, column) != 0;
    }

    public static byte[] getBlob(Cursor cursor, String column) {
        int i = cursor.getColumnIndex(column);
        return i < 0 ? null : cursor.getBlob(i);
    }
}
