/*
 * Writes single preference values, either to a given SharedPreferences or to the context's default
 * one. The put methods write at once and return a result. When apply is unavailable, the save
 * methods instead hand the write to a BackgroundExecutor task. That task later calls the matching
 * put method, whose commit then runs off the caller's thread.
 */
package com.mx.calnovan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.mx.garralia.AppConfig;
import com.mx.garralia.util.VersionInfo;
import com.mx.braretro.BackgroundExecutor;

/**
 * Writes values to SharedPreferences, using apply() when available and commit() otherwise.
 * Without apply(), most save methods post the write to a background executor.
 */
public final class PreferenceWriter {

    /**
     * apply() was introduced in Gingerbread (API 9). This flag is fixed at class load from
     * AppConfig.sdkVersion and decides both apply versus commit and whether save methods go to the
     * background.
     */
    private final static boolean useApply = AppConfig.sdkVersion >= Build.VERSION_CODES.GINGERBREAD;

    /**
     * The Context overloads resolve the default shared preferences and defer to the
     * SharedPreferences overloads below.
     */
    public static boolean putString(Context context, String key, String value) {
        return putString(PreferenceManager.getDefaultSharedPreferences(context), key,
                value);
    }

    public static boolean putInt(Context context, String key, int value) {
        return putInt(PreferenceManager.getDefaultSharedPreferences(context), key,
                value);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return putBoolean(PreferenceManager.getDefaultSharedPreferences(context),
                key, value);
    }

    public static boolean putLong(Context context, String key, long value) {
        return putLong(PreferenceManager.getDefaultSharedPreferences(context), key,
                value);
    }

    public static boolean putInt(SharedPreferences prefs, String key, int value) {
        return applyOrCommit(prefs.edit().putInt(key, value));
    }

    public static boolean putString(SharedPreferences prefs, String key, String value) {
        return applyOrCommit(prefs.edit().putString(key, value));
    }

    public static boolean putBoolean(SharedPreferences prefs, String key, boolean value) {
        return applyOrCommit(prefs.edit().putBoolean(key, value));
    }

    public static boolean putLong(SharedPreferences prefs, String key, long value) {
        return applyOrCommit(prefs.edit().putLong(key, value));
    }

    public static void saveString(Context context, String key, String value) {
        // Delegates to the SharedPreferences overload, which makes the background choice.
        saveString(PreferenceManager.getDefaultSharedPreferences(context), key, value);
    }

    /**
     * With apply the write is already asynchronous, so it runs inline; otherwise a PutIntTask
     * carries the three values to the executor.
     */
    public static void saveInt(Context context, String key, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (useApply) {
            putInt(prefs, key, value);
        } else {
            BackgroundExecutor.getInstance();
            BackgroundExecutor.submitImmediately(new PutIntTask(prefs, key, value));
        }
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // Unlike the other save methods, this one always writes inline, so without apply the
        // commit runs on the caller's thread.
        putBoolean(PreferenceManager.getDefaultSharedPreferences(context), key, value);
    }

    public static void saveLong(Context context, String key, long value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (useApply) {
            putLong(prefs, key, value);
        } else {
            BackgroundExecutor.getInstance();
            BackgroundExecutor.submitImmediately(new PutLongTask(prefs, key, value));
        }
    }

    public static void saveString(SharedPreferences prefs, String key, String value) {
        if (useApply) {
            putString(prefs, key, value);
        } else {
            BackgroundExecutor.getInstance();
            BackgroundExecutor.submitImmediately(new PutStringTask(prefs, key, value));
        }
    }

    public static void saveBoolean(SharedPreferences prefs, String key, boolean value) {
        if (useApply) {
            putBoolean(prefs, key, value);
        } else {
            BackgroundExecutor.getInstance();
            BackgroundExecutor.submitImmediately(new PutBooleanTask(prefs, key, value));
        }
    }

    /**
     * Returns true after apply, which does not report whether the disk write succeeded; otherwise
     * it returns commit's own result.
     */
    private static boolean applyOrCommit(SharedPreferences.Editor editor) {
        // Use apply() where available
        if (useApply) {
            editor.apply();
            String message = "applyOrCommit apply!!!"+ VersionInfo.describe();
            DebugLog.info();
            return true;
        }

        // Else use "commit()"
        boolean committed = editor.commit();
        String message = "applyOrCommit commit!!!"+ VersionInfo.describe();
        DebugLog.info();
        return committed;
    }

}
