/*
 * Keeps one open SQLiteDatabase per file name for the running application and opens each one on
 * its first request. On that first open of a new file, a SQLiteOpenHelper runs the CREATE TABLE
 * list chosen by the file name. getInstance returns the single manager. getDatabase(name) is
 * synchronized, so two threads asking at once get the same handle. The cache belongs to the
 * context MxBrowser.getAppContext() returns; when that context changes, the cache is emptied and
 * files are opened again. isUserDataReady tells callers, without opening anything, whether the
 * user database has been opened yet.
 */
package com.mx.garralia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens the app's databases and creates their tables (columns as in DatabaseColumns): the user
 * database (quick dials and their carousels, reader sections and items, saved logins) and
 * "mxcommon.db" (statistics). Each database is opened once and stays open.
 */
public final class DbManager {

    /**
     * File name of the user database. Any name other than COMMON_DB gets USER_TABLES in
     * Helper.onCreate, so an unknown name also gets the user tables.
     */
    static final String USER_DB = "mxbrowser.db";
    static final String COMMON_DB = "mxcommon.db";

    /**
     * Run in order by Helper.onCreate only when the file is first created; an existing file keeps
     * whatever tables it already has.
     */
    private static final String[] USER_TABLES = {
        "CREATE TABLE mxquickdial (_id INTEGER PRIMARY KEY AUTOINCREMENT, quickdial_id INTEGER, title TEXT, url TEXT, source INTEGER, position INTEGER, deletable INTEGER, screen TEXT, language TEXT, flag INTEGER, user_modified INTEGER, deleted INTEGER DEFAULT 0, is_folder INTEGER, parent_id TEXT, icon_url TEXT, icon BLOB)",
        "CREATE TABLE mxquickdial_carousel (_id INTEGER PRIMARY KEY AUTOINCREMENT, qd_id INTEGER, carouse_title TEXT, carouse_url TEXT, version INTEGER, carousel_screen INTEGER, carousel_pos INTEGER, carousel_icon_url TEXT, carousel_icon BLOB)",
        "CREATE TABLE reader (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, section_id TEXT, icon BLOB, show_img TEXT, show_title TEXT, icon_url TEXT, parent_id TEXT, language TEXT, position INTEGER, status INTEGER, unread_count INTEGER, description TEXT, sort_id INTEGER)",
        "CREATE TABLE reader_item (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, item_id INTEGER, from_uri TEXT, icon_url TEXT, icon_path TEXT, info TEXT, brief TEXT, creator TEXT, item_updated TEXT, section_id TEXT, has_read INTEGER, top_news INTEGER, old_section_id TEXT, info_type INTEGER)",
        "CREATE TABLE mxautofill (host TEXT, username TEXT, password TEXT)" };

    /**
     * Tables of COMMON_DB, created the same way as USER_TABLES and only when that file is new.
     */
    private static final String[] COMMON_TABLES = {
        "CREATE TABLE statisticsad (adid INTEGER, adurl TEXT, adtitle TEXT, showcount INTEGER)",
        "CREATE TABLE statisticsui (_id INTEGER PRIMARY KEY AUTOINCREMENT, buttonname TEXT, buttontype INTEGER, tapcount INTEGER, timestamp INTEGER)",
        "CREATE TABLE statisticsue (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventtype INTEGER, eventcontent TEXT, timestamp INTEGER)",
        "CREATE TABLE statisticswebcount (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventtype INTEGER, eventcontent TEXT, eventcount INTEGER, timestamp INTEGER)",
        "CREATE TABLE statisticswebsort (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventtype INTEGER, eventsort TEXT, eventcontent TEXT, eventcount INTEGER, timestamp INTEGER)",
        "CREATE TABLE statisticsposition1 (_id INTEGER PRIMARY KEY AUTOINCREMENT, biz_type TEXT, mx_position TEXT, url_content TEXT, start_timestamp INTEGER, end_timestamp INTEGER, _count INTEGER, display_content TEXT)",
        "CREATE TABLE promotion_stats (_id INTEGER PRIMARY KEY AUTOINCREMENT, m TEXT, n TEXT, track_time INTEGER)" };

    /**
     * Volatile because isUserDataReady reads it without taking the class lock that getInstance
     * uses to set it.
     */
    private static volatile DbManager instance;

    /**
     * Keyed by file name. It is a concurrent map because isUserDataReady calls containsKey from
     * any thread while getDatabase may be writing under its own lock.
     */
    private final ConcurrentHashMap<String, SQLiteDatabase> databases = new ConcurrentHashMap<String, SQLiteDatabase>();
    /** The application the databases were opened for: a new one (a new process) opens its own. */
    private Context openedFor;

    private DbManager() {
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    /** The user database. */
    public SQLiteDatabase getDatabase() {
        return getDatabase(USER_DB);
    }

    public synchronized SQLiteDatabase getDatabase(String name) {
        // Compared by reference. On the first call openedFor is null, so it takes the current
        // context and clears an already empty map. A later different context drops every cached
        // handle, and each file is reopened on demand.
        if (openedFor != MxBrowser.getAppContext()) {
            openedFor = MxBrowser.getAppContext();
            databases.clear();
        }
        SQLiteDatabase db = databases.get(name);
        // A handle that was closed elsewhere is replaced by a fresh one rather than returned
        // closed.
        if (db == null || !db.isOpen()) {
            // getWritableDatabase creates the file and calls onCreate when it is new; if opening
            // throws, nothing is cached and the exception reaches the caller.
            db = new Helper(MxBrowser.getAppContext(), name).getWritableDatabase();
            databases.put(name, db);
        }
        return db;
    }

    /** True once the user database is open. */
    public static boolean isUserDataReady() {
        // False until getDatabase has stored the user handle, and again after a context change
        // empties the map until the next request.
        return instance != null && instance.databases.containsKey(USER_DB);
    }

    private static final class Helper extends SQLiteOpenHelper {

        private final String name;

        Helper(Context context, String name) {
            // No cursor factory, schema version 1.
            super(context, name, null, 1);
            this.name = name;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Picks the table list by file name: only COMMON_DB gets the statistics tables.
            for (String sql : COMMON_DB.equals(name) ? COMMON_TABLES : USER_TABLES) {
                db.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
