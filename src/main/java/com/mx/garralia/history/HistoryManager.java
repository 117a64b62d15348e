package com.mx.garralia.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.mx.garralia.DbManager;
import com.mx.calnovan.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The visited pages, one row per URL in the user database's table mxhistory (the
 * DatabaseColumns.BOOKMARK_COLUMNS columns): a visit raises visits and last_visit. add_to_qa is 1
 * while the URL is on the quick dial.
 */
public final class HistoryManager {

    static final String TABLE = "mxhistory";
    private static final String CREATE = "CREATE TABLE IF NOT EXISTS mxhistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT UNIQUE, visits INTEGER DEFAULT 0, status INTEGER DEFAULT 0, last_visit INTEGER, favicon BLOB, add_to_qa INTEGER DEFAULT 0)";
    private static final String ON_QUICK_DIAL = "EXISTS (SELECT 1 FROM mxquickdial WHERE mxquickdial.url = mxhistory.url AND mxquickdial.deleted = 0)";
    private static final String[] SEARCH_COLUMNS = { "_id", "title", "url", "status", "last_visit", "favicon", "visits" };

    /** The database handle the table was last made sure of (a reopened database is checked again). */
    private static SQLiteDatabase checked;

    private HistoryManager() {
    }

    static synchronized SQLiteDatabase getDatabase() {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        if (db != checked) {
            db.execSQL(CREATE);
            checked = db;
        }
        return db;
    }

    /** Records one visit of the URL now. */
    public static void add(String url, String title) {
        if (url == null || url.length() == 0) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        long now = System.currentTimeMillis();
        if (title == null || title.length() == 0) {
            title = url;
        }
        db.execSQL("UPDATE mxhistory SET title = ?, visits = visits + 1, last_visit = ? WHERE url = ?",
                new Object[] { title, now, url });
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("visits", 1);
        values.put("last_visit", now);
        if (db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
            db.execSQL("UPDATE mxhistory SET add_to_qa = " + ON_QUICK_DIAL + " WHERE url = ?", new Object[] { url });
        }
    }

    /** Records a visit of each HistoryItem in the list, in one transaction. */
    public static void addAll(ArrayList list) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (Object o : list) {
                HistoryItem item = (HistoryItem) o;
                add(item.url, item.title);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Fills groups with one group a day, newest first, and items with the newest group's pages.
     * Pages are keyed by their position in the newest-first order, so a group's pages start at its
     * offset; the other groups' pages are loaded by loadGroup when they are opened.
     */
    public static void loadHistory(SparseArray<HistoryItem> items, ArrayList<HistoryGroup> groups) {
        Cursor cursor = getDatabase().query(TABLE, new String[] { "last_visit" }, null, null, null, null,
                "last_visit DESC");
        try {
            HistoryGroup group = null;
            while (cursor.moveToNext()) {
                long time = cursor.getLong(0);
                if (group == null || time < group.dayStart) {
                    group = new HistoryGroup(DateUtils.format("yyyy-MM-dd", time), startOfDay(time), cursor.getPosition());
                    groups.add(group);
                }
                group.count++;
            }
        } finally {
            cursor.close();
        }
        if (!groups.isEmpty()) {
            putAll(items, loadGroup(groups.get(0)));
        }
    }

    static void putAll(SparseArray<HistoryItem> items, SparseArray<HistoryItem> loaded) {
        for (int i = 0; i < loaded.size(); i++) {
            items.put(loaded.keyAt(i), loaded.valueAt(i));
        }
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The group's pages, newest first, keyed by position as loadHistory keys them. */
    static SparseArray<HistoryItem> loadGroup(HistoryGroup group) {
        SparseArray<HistoryItem> items = new SparseArray<HistoryItem>();
        Cursor cursor = getDatabase().query(TABLE, new String[] { "url", "title" }, null, null, null, null,
                "last_visit DESC", group.offset + "," + group.count);
        try {
            while (cursor.moveToNext()) {
                items.put(group.offset + cursor.getPosition(), new HistoryItem(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /** The page at this position of the newest-first order, or null. */
    static HistoryItem loadItem(int position) {
        Cursor cursor = getDatabase().query(TABLE, new String[] { "url", "title" }, null, null, null, null,
                "last_visit DESC", position + ",1");
        try {
            return cursor.moveToNext() ? new HistoryItem(cursor.getString(0), cursor.getString(1)) : null;
        } finally {
            cursor.close();
        }
    }

    /** Pages whose title or URL holds the text, newest first (the search list's columns). */
    static Cursor search(CharSequence constraint) {
        String like = "%" + constraint + "%";
        return getDatabase().query(TABLE, SEARCH_COLUMNS, "title LIKE ? OR url LIKE ?", new String[] { like, like },
                null, null, "last_visit DESC");
    }

    /** The most visited pages with their add_to_qa flags, for the quick dial's add screen. */
    public static Cursor getMostVisited() {
        return getDatabase().query(TABLE, new String[] { "_id", "title", "url", "visits", "add_to_qa" }, null, null,
                null, null, "visits DESC, last_visit DESC", "50");
    }

    /** Marks again which pages are on the quick dial; called after the quick dial changed. */
    public static void refresh() {
        getDatabase().execSQL("UPDATE mxhistory SET add_to_qa = " + ON_QUICK_DIAL);
    }

    public static void removeUrl(String url) {
        getDatabase().delete(TABLE, "url = ?", new String[] { url });
    }

    public static void clear() {
        getDatabase().delete(TABLE, null, null);
    }
}
