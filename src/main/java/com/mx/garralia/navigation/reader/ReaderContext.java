package com.mx.garralia.navigation.reader;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mx.garralia.AppConfig;
import com.mx.garralia.DbManager;

/**
 * The reader's settings: its database, language and server, the URL templates of its requests,
 * the built-in section icons and the update rules.
 */
public final class ReaderContext {
    /** A section's web page; ReaderHelper.buildSectionPageUrl fills it. */
    public static String sectionPageUrl = "http://%domain%.reader.example/section?id=%id%&section_id=%section_id%&device_id=%device_id%&from=%from%";
    /** The categories and channels of the current language: {"sections":[{id, parent, title, description, icon, sort}]}. */
    static String sectionListUrl = "http://%domain%.reader.example/sections";
    /**
     * Articles of a section newer than item %id%, newest first:
     * {"items":[{id, title, info, creator, from, type, brief, icon, updated, top}]}.
     */
    static String articleListUrl = "http://%domain%.reader.example/articles?section_id=%section_id%&id=%id%&length=%length%&order=%order%&summary=%summary%&device_id=%device_id%&ver=%version%";

    /** Sections kept by the reader itself rather than the server; the bookmark is always one. */
    public static final String[] fixedSectionIds = {};
    /** Built-in icons (drawable names) of the categories, parallel arrays. */
    public static final String[] sectionIds = { "news", "tech", "sports" };
    public static final String[] iconNames = { "rss_news", "rss_tech", "rss_sports" };

    private static int lastTopPosition = 0;

    private ReaderContext() {
    }

    public static SQLiteDatabase getDatabase() {
        return DbManager.getInstance().getDatabase();
    }

    public static String getLanguage() {
        return AppConfig.getLanguage();
    }

    /** "cn" for the China edition, else "intl". */
    public static String getDomain() {
        return AppConfig.isChinaVersion() ? "cn" : "intl";
    }

    /** A position before every section stored, so a section added now sorts first. */
    public static synchronized int nextPosition() {
        Cursor cursor = getDatabase().rawQuery("select min(position) from reader", null);
        int min = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        lastTopPosition = Math.min(min, lastTopPosition) - 1;
        return lastTopPosition;
    }

    /** How many articles a section asks for at a time. */
    public static int getLatestItemCount() {
        return 20;
    }

    /** 1: the offline download runs on Wi-Fi only. */
    public static int getAutoUpdateStrategy() {
        return 1;
    }

    /** Milliseconds between two updates of the subscribed sections. */
    public static long getUpdateInterval() {
        return 30 * 60 * 1000L;
    }
}
