/*
 * Stores and reads quickdial entries in the SQLite table mxquickdial, and their carousel entries
 * in mxquickdial_carousel, through the shared database from DbManager. Every method is static, and
 * many are synchronized on the class, so writes from the UI and from background tasks run one at a
 * time; nested calls, such as removeStaleAddonDials into deleteById, re-enter the same lock.
 * Top-level entries have a null or "-1" parent_id and share one position sequence, which inserts,
 * shifts and folder collapses keep ordered, while folder children hold their folder's _id.
 * Removals broadcast the deleted url locally, and addQuickDialWithDrawable broadcasts a change and
 * asks QuickDialManager to refresh. Cursors returned by the query methods belong to the caller,
 * who must close them.
 */
package com.mx.garralia.navigation;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.mx.garralia.AppConfig;
import com.mx.garralia.DatabaseColumns;
import com.mx.garralia.DbManager;
import com.mx.garralia.addons.AddonRegistry;
import com.mx.garralia.utils.AppUtils;
import com.mx.garralia.utils.DbQueryHelper;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.LocalBroadcaster;
import com.mx.braretro.TaskScheduler;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class QuickDialDb {
    /**
     * Created at most once, and only while AppUtils.isEnabled() is true; it stays null if the
     * feature is disabled when the class loads.
     */
    static Handler handler;

    private static void initHandler() {
        if (handler == null && AppUtils.isEnabled()) {
            handler = new QuickDialResultHandler();
        }
    }

    static {
        // Runs on class load; insertQuickDialAsync calls initHandler again, so a handler still
        // appears if the feature is enabled later.
        initHandler();
    }

    // Returns the non-deleted quickdials of the given language (or without a language),
    // ordered by position.
    public static synchronized Cursor queryByLanguage(String language) {
        String where = "deleted == 0 AND (language IS NULL OR language == ?)";
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        // String.valueOf turns a null language into the text "null", so rows with a NULL language
        // still match through the IS NULL branch. The caller closes the returned cursor.
        Cursor cursor = db.query("mxquickdial", DatabaseColumns.QUICKDIAL_COLUMNS, where,
                new String[] { String.valueOf(language) }, null, null,
                "position ASC");
        String msg = "getQuickDial threadinfo=" + Thread.currentThread();
        DebugLog.logDebug();
        return cursor;
    }

    public static synchronized Cursor queryTopLevelByLanguage(String language) {
        // Adds the top-level test to queryByLanguage's filter, so folder children are left out and
        // only root items and folders are returned.
        String where = "deleted == 0 AND (language IS NULL OR language == ?)"
                + " and ( parent_id IS NULL or parent_id = \"-1\" )";
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        Cursor cursor = db.query("mxquickdial", DatabaseColumns.QUICKDIAL_COLUMNS, where,
                new String[] { String.valueOf(language) }, null, null,
                "position ASC");
        String msg = "getQuickDial threadinfo=" + Thread.currentThread();
        DebugLog.logDebug();
        return cursor;
    }

    public static long insertQuickDial(int id, String title, String url, String iconUrl, byte[] icon,
            int source, int position, boolean deletable, boolean userModified, String screen,
            String language, int flag, boolean checkExist, boolean isFolder, String parentId) {

        // The numeric id is stored as text in quickdial_id; insertRow does the work, including the
        // duplicate check and the position shift.
        return insertRow(String.valueOf(id), title, url, iconUrl, icon, source, position,
                deletable, userModified, screen, language, flag, checkExist, isFolder, parentId);
    }

    /** Inserts a quickdial row; outside a folder the following top-level positions are shifted. */
    private synchronized static long insertRow(String quickdial_id, String title, String url,
            String iconUrl, byte[] icon, int source, int position, boolean deletable,
            boolean userModified, String screen, String language, int flag, boolean checkExist,
            boolean isFolder, String parentId) {

        long id = -1;
        final SQLiteDatabase db = DbManager.getInstance().getDatabase();

        // using cursor to check if same url exists
        Cursor cursor = queryCurrentLanguage();
        while (cursor != null && cursor.moveToNext()) {
            String oldUrl = cursor.getString(cursor
                    .getColumnIndexOrThrow("url"));
            // Without checkExist a duplicate url aborts the insert and returns -1; with checkExist
            // the row is still inserted, but userModified becomes true, and that value is what
            // goes into the deleted column below.
            if (oldUrl.equals(url)) {
                if (!checkExist) {
                    cursor.close();
                    return id;
                } else {
                    userModified = true;
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        try {
            db.beginTransaction();
            // A positive numeric parentId means the new row goes into a folder, whose children
            // keep their own positions, so nothing is shifted.
            if (parentId != null && parentId.length() > 0
                    && Integer.valueOf(parentId) > 0) {

            } else {
                // Shift the top-level items at or after the new position
                String ls_sql = "UPDATE mxquickdial SET position=(position+1) WHERE position>="
                        + position + " AND (parent_id IS NULL or parent_id = \"-1\" )";

                // Example: inserting at position 3 moves top-level rows at 3, 4 and 5 to 4, 5 and
                // 6, freeing slot 3 for the new row. The shift and the insert commit together.
                db.execSQL(ls_sql);
            }
            ContentValues cv = new ContentValues();
            cv.put("quickdial_id", quickdial_id);
            // Text fields are trimmed; icon, screen and language are stored as given.
            cv.put("title", title != null ? title.trim() : null);
            cv.put("url", url != null ? url.trim() : null);
            cv.put("icon_url", iconUrl != null ? iconUrl.trim() : null);
            cv.put("icon", icon);
            cv.put("source", source);
            cv.put("position", position);
            cv.put("deletable", deletable);
            // The userModified flag is written to the deleted column; callers such as
            // saveQuickDialWithPosition pass the item's deleted flag here.
            cv.put("deleted", userModified);
            cv.put("screen", screen);
            cv.put("language", language);
            cv.put("flag", flag);
            cv.put("is_folder", isFolder);
            cv.put("parent_id", parentId);

            id = db.insert("mxquickdial", null, cv);
            db.setTransactionSuccessful();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // setTransactionSuccessful has not run at this point, so endTransaction rolls back the
            // position shift as well.
            return -1;
        } finally {
            db.endTransaction();
        }
        return id;
    }

    /** Inserts a folder row (is_folder 1, empty url) at the given top-level position. */
    public static synchronized long insertFolderRow(String quickdialId, String title, byte[] icon,
            int position, String screen) {
        // Unlike insertRow, this neither shifts other positions nor checks for duplicates, so the
        // caller must free the slot first, for example with shiftPositions. The deleted and
        // language columns are left to their table defaults.
        ContentValues cv = new ContentValues();
        cv.put("quickdial_id", quickdialId);
        cv.put("title", title);
        cv.put("url", "");
        cv.put("icon", icon);
        cv.put("source", 2);
        cv.put("position", position);
        cv.put("deletable", true);
        cv.put("screen", screen);
        cv.put("is_folder", true);
        return DbManager.getInstance().getDatabase().insert("mxquickdial", null, cv);
    }

    /** Appends an add-on entry (source 6), which a click launches through the add-on registry. */
    public static long insertAddon(String id, String title, String url) {
        // Appends after the highest stored position, with source 6, a quickdial_id of "-1", a NULL
        // language and the "normal" screen. The duplicate check in insertRow makes a
        // current-language url match return -1.
        return insertQuickDial(-1, title, url, null, null, 6, getMaxPosition() + 1, true, false,
                "normal", null, 0, false, false, null);
    }

    /** Gives the rows of this url the page's title. */
    public static synchronized void updateTitle(String url, String title) {
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        // Matches every row with this url, deleted rows and all languages included.
        DbManager.getInstance().getDatabase().update("mxquickdial", cv, "url = ?",
                new String[] { url });
    }

    public static long saveQuickDial(QuickDialItemData item) {
        // checkExist is false, so an item whose url already exists among the current language's
        // non-deleted rows is not saved, and -1 is returned.
        return saveQuickDialWithPosition(item, false);
    }

    public static long saveQuickDialWithPosition(QuickDialItemData item, boolean checkExist) {
        return insertQuickDial(
                item.quickdialId, item.title, item.url, item.iconUrl, item.icon, item.source,
                item.position, item.deletable, item.deleted, item.screen, item.language, item.flag, checkExist,
                item.isFolder, item.parentId);
    }

    public synchronized static void insertQuickDialAsync(Context ctx, String title, String url) {
        // When the feature is off, nothing is queued.
        if (!AppUtils.isEnabled()) {
            return;
        }
        initHandler();
        BackgroundExecutor.init();
        // Only the submission is synchronized; the insert itself runs later on the background
        // executor, so callers get no row id.
        BackgroundExecutor.submit(new QuickDialInsertRunnable(title, url, ctx));
    }

    public static long addQuickDial(String title, String url) {
        return addQuickDialWithIcon(title, url, null, null);
    }

    public static long addQuickDialWithIcon(String title, String url, String iconUrl, Bitmap bm) {
        long result = -1;
        // -2 marks an existing non-deleted row with this url in any language, which keeps it apart
        // from the -1 insertRow returns on failure.
        if (existsUrl(url)) {
            result = -2;
            return result;
        } else {
            byte[] icon = null;
            if (bm != null) {
                icon = AppUtils.bitmapToBytes(bm);
            }

            // Max position covers all rows, including folder children and deleted ones, so max + 1
            // is past every existing position. For example, a max of 7 places the new row at 8,
            // and insertRow's shift of positions >= 8 moves nothing.
            int maxPosition = getMaxPosition();

            // The game center url is stored with source 1; every other url added here gets source
            // 2.
            if (url != null && url.equals("mx://game_center")) {
                result = QuickDialDb.insertQuickDial(-1, title, url, iconUrl, icon,
                        1, maxPosition + 1, true, false, "normal", null, 0,
                        false, false, null);
            } else {
                result = QuickDialDb.insertQuickDial(-1, title, url, iconUrl, icon,
                        2, maxPosition + 1, true, false, "normal", null, 0, false, false, null);
            }
        }
        return result;
    }

    public synchronized static long addQuickDialWithDrawable(String title, String url,
            Drawable d) {
        // The insert runs first, so listeners of the broadcast and the refresh see the new row.
        long ret = insertQuickDialWithDrawable(title, url, d);
        notifyQuickDialChanged();
        QuickDialManager.getInstance().refreshQuickDialsAsync();

        return ret;
    }

    synchronized static private long insertQuickDialWithDrawable(String title, String url,
            Drawable d) {
        long ret = -1;

        try {
            int maxPosition = QuickDialDb.getMaxPosition();

            byte[] icon = null;
            if (d != null)
                icon = AppUtils.bitmapToBytes(((BitmapDrawable) d).getBitmap());

            // Entries added from a Drawable get source 6, the value removeStaleAddonDials and
            // updateAddonEntry treat as add-on entries.
            ret = QuickDialDb.insertQuickDial(-1, title, url, null, icon,
                    6, maxPosition + 1, true, false, "normal", null, 0, false,
                    false, null);
        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        }

        return ret;
    }

    public static void notifyQuickDialChanged() {
        DebugLog.logTrace();
        // Sent through the in-process LocalBroadcaster, so only receivers registered in this app
        // hear it; the "type" extra is "qd".
        Intent intent = new Intent("com.mx.garralia.user.quickdial.updated");
        intent.putExtra("type", "qd");
        LocalBroadcaster.getInstance().sendBroadcast(intent);
    }

    public static int getMaxPosition() {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        // An aggregate without GROUP BY always yields one row, so moveToFirst succeeds even on an
        // empty table.
        Cursor c = db.query("mxquickdial", new String[] {
                "Max(position)"
        }, null, null, null, null, null);

        int maxPosition = 0;
        if (c.moveToFirst()) {
            maxPosition = c.getInt(c
                    .getColumnIndex("Max(position)"));
        }
        c.close();
        return maxPosition;
    }

    public static int getQuickDialCount() {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        // Counts every row, including deleted ones, folders and folder children; the local named
        // maxPosition holds that count.
        Cursor c = db.query("mxquickdial", new String[] {
                "Count(_id)"
        }, null, null, null, null, null);

        int maxPosition = 0;
        if (c.moveToNext()) {
            maxPosition = c.getInt(c.getColumnIndex("Count(_id)"));
        }
        c.close();
        return maxPosition;
    }

    // Check url is existed or not
    public static boolean existsUrl(String url) {
        boolean yes = false;
        // A null or empty url is reported as absent without querying.
        if (url == null || "".equals(url))
            return yes;

        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        Cursor c = null;

        try {
            // Only non-deleted rows count, in any language; a query failure is logged and reported
            // as false.
            c = db.query("mxquickdial", DatabaseColumns.QUICKDIAL_COLUMNS,
                    "url =? AND deleted == 0", new String[] {
                    url
            }, null, null, null);

            yes = c.getCount() > 0;
            String msg = "url: " + url + " count: "+ c.getCount();
            DebugLog.logDebug();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return yes;
    }

    // Deletes :id: entry.
    public synchronized static int deleteById(long id, boolean hardDelete) {
        int ret = 0;
        try {
            Cursor cursor = DbManager.getInstance().getDatabase().query("mxquickdial",
                    DatabaseColumns.QUICKDIAL_COLUMNS, "_id=" + id, null, null, null, null);
            // deleteByCursor reads only the first row and closes the cursor if it found one; the
            // check below closes it when no row matched.
            ret =  deleteByCursor(cursor, hardDelete);
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (SQLException e) {
            // On a database error 0 is returned, the same as when no row matched.
            e.printStackTrace();
        }
        return ret;
    }

    private static int deleteByCursor(Cursor cursor, boolean hardDelete) {
        int deleted = 0;
        // Only the first row of the cursor is acted on; an empty cursor returns 0 and sends no
        // broadcast.
        if (cursor != null && cursor.moveToNext()) {
            SQLiteDatabase db = DbManager.getInstance().getDatabase();

            String url = cursor.getString(cursor.getColumnIndex("url"));
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            int parentId = cursor.getInt(cursor.getColumnIndex("parent_id"));
            // A soft delete also clears parent_id, so the item leaves its folder and
            // collapseFolder no longer counts it among the children.
            if (hardDelete) {
                deleted = db.delete("mxquickdial", "_id = " + id , null);
            } else {
                ContentValues cv = new ContentValues();
                cv.put("deleted", true);
                cv.put("parent_id", (String)null);
                deleted = db.update("mxquickdial", cv, "_id = " + id, null);
            }
            cursor.close();

            // A top-level row with parent_id "-1" reads as -1 and is skipped; a positive value
            // names the folder the item left, which may now need collapsing.
            if (parentId > 0) {
                collapseFolder(parentId);
            }
            ArrayList<CharSequence> deletedURLs = new ArrayList<>();
            deletedURLs.add(url);
            // The broadcast goes out once a row was found, even if the delete or update changed 0
            // rows.
            Intent intent = new Intent("com.mx.garralia.user.quickdial.deleted");
            intent.putCharSequenceArrayListExtra("extra_quickdial_deleted_urls", deletedURLs);
            LocalBroadcaster.getInstance().sendBroadcast(intent);

        }
        return deleted;
    }


    /**
     * Dissolves a folder once it is down to one child or none. Example: folder _id 12 at position
     * 4 has children A and B; after B is removed, A gets position 4 and a NULL parent_id, and row
     * 12 is deleted. With two or more children nothing changes.
     */
    public synchronized static void collapseFolder(long parentId) {
        if (parentId > 0) {
            SQLiteDatabase db = DbManager.getInstance().getDatabase();
            // Children are counted without a deleted filter; soft-deleted items are not counted
            // because deleteByCursor already cleared their parent_id.
            Cursor c = db.query("mxquickdial", DatabaseColumns.QUICKDIAL_COLUMNS,
                    "parent_id=" + parentId, null, null, null, null);
            if (c != null) {
                int count = c.getCount();
                if (count == 1) {
                    c.moveToFirst();
                    // Despite its name, childPos holds the remaining child's _id, which selects
                    // the row to promote.
                    int childPos = c.getInt(c.getColumnIndex("_id"));
                    Cursor parentCursor = db.query("mxquickdial", DatabaseColumns.QUICKDIAL_COLUMNS,
                            "_id=" + parentId, null, null, null, null);
                    if (parentCursor != null) {
                        parentCursor.moveToFirst();
                        int position = parentCursor.getInt(parentCursor.getColumnIndex("position"));
                        ContentValues cv = new ContentValues();
                        // The child takes over the folder's slot in the top-level sequence, so no
                        // other positions need to move.
                        cv.put("position", position);
                        cv.put("parent_id", (String)null);
                        db.update("mxquickdial", cv, "_id = " + childPos,
                                null);
                        db.delete("mxquickdial", "_id = " + parentId,
                                null);
                        parentCursor.close();
                    }

                } else if (count == 0) {
                    db.delete("mxquickdial", "_id = " + parentId,
                            null);
                }
            }
            c.close();
        }
    }
    public synchronized static int deleteByUrl(String url) {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();

        // String.valueOf turns a null url into the text "null". Only the first matching row is
        // hard-deleted, even when several rows share the url.
        Cursor cursor = db.query("mxquickdial", DatabaseColumns.QUICKDIAL_COLUMNS,
                "url=?", new String[] { String.valueOf(url) }, null, null, null);
        int ret = deleteByCursor(cursor, true);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return ret;
    }

    /** Update item in database */
    private synchronized static void updatePositions(SQLiteDatabase db,
            HashMap<Integer, ContentValues> items) {
        // Each key is a row _id and each value holds that row's new position; the writes go to the
        // quickdial table, not mxquickdial, and are not wrapped in a transaction here.
        Set<Integer> keys = items.keySet();
        Iterator<Integer> it = keys.iterator();
        while (it.hasNext()) {
            int id = it.next();
            ContentValues cv = items.get(id);

            String msg = "id: " + id + " position: "+ cv.getAsInteger("position");
            DebugLog.logDebug();
            db.update("quickdial", cv, "_id = "
                    + id, null);
        }
    }

    public synchronized static int updateById(ContentValues contentValues, long id) {

        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        // Writes whatever columns the caller supplies and returns the number of rows changed, 0
        // when no row has this _id.
        return db.update("mxquickdial", contentValues, "_id = "
                + id, null);
    }

    public synchronized static void updateQuickDial(QuickDialItemData qd, long updateFlag
            , boolean updatePos) {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        ContentValues values = new ContentValues();
        // The row is selected by updateFlag as its _id. Language, flag and icon keep their stored
        // values.
        values.put("quickdial_id", qd.quickdialId);
        values.put("title", qd.title);
        values.put("url", qd.url);
        values.put("icon_url", qd.iconUrl);
        values.put("source", qd.source);
        values.put("deletable", qd.deletable);
        values.put("deleted", qd.deleted);
        values.put("screen", qd.screen);
        values.put("parent_id", qd.parentId);
        values.put("is_folder", qd.isFolder);
        // With updatePos false the stored position is kept, so the item keeps its place in the
        // ordering.
        if (updatePos) {
            values.put("position", qd.position);
        }
        try {
            db.update("mxquickdial", values, "_id = " + updateFlag, null);
        } catch (SQLiteDiskIOException e) {
            // Only disk I/O errors are swallowed here; any other SQLite exception reaches the
            // caller.
            e.printStackTrace();
        }
    }

    public synchronized static void updateQuickDialPositions(
            ArrayList<QuickDialItemData> quickDialItems) {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        db.beginTransaction();
        try {
            // Each item is matched by rowId, its _id, not by quickdial_id.
            for (QuickDialItemData info : quickDialItems) {
                ContentValues values = new ContentValues();
                values.put("position", info.position);
                db.update("mxquickdial", values, "_id=" + info.rowId, null);
                String msg = "QuickDialDbWrapper updateQuickDialPositions drop info.rowId:" + info.rowId + " pos:" + info.position + " title:" + info.title;
                DebugLog.logInfo();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // An exception skips setTransactionSuccessful, so every position written in this call
            // is rolled back together.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized static boolean updatePosition(int id, int position) {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        db.beginTransaction();
        boolean result = false;
        try {

            ContentValues values = new ContentValues();
            values.put("position", position);
            db.update("mxquickdial", values, "_id=" + id, null);

            db.setTransactionSuccessful();
            // True means the update ran without error, not that a row matched; an unknown id still
            // returns true.
            result = true;
            String msg = "QuickDialDbWrapper updateQuickDialPositions drop info.rowId:" + id + " pos:" + position;
            DebugLog.logInfo();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    public synchronized static boolean shiftPositions(int offset) {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();

        db.beginTransaction();

        try {
            // Example: an offset of 2 turns top-level positions 0, 1 and 2 into 2, 3 and 4, making
            // room for two items at the front. A negative offset moves them down, and rows with a
            // negative position or a folder parent are left alone.
            String sql = "UPDATE mxquickdial SET position=(position+ " + offset + " ) "
                    + "WHERE position>=0 AND (parent_id IS NULL or parent_id = \"-1\" )";
            db.execSQL(sql);

            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public synchronized static boolean updateIcon(int id, byte[] icon) {
        boolean result = false;
        SQLiteDatabase db = DbManager.getInstance().getDatabase();

        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put("icon", icon);
            db.update("mxquickdial", values, "_id=" + id, null);

            db.setTransactionSuccessful();
            // As with updatePosition, true only means no exception was thrown; an unknown id
            // changes nothing and still returns true.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes all quickdials that have a source of 6 (Add-on)
     * and whose url no longer matches an add-on
     */
    public static synchronized void removeStaleAddonDials() {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        // Entries are read in position order; each removal goes through deleteById, which
        // re-enters this class's lock, hard-deletes the row, may collapse its folder and
        // broadcasts the url.
        Cursor c = db.query("mxquickdial", DatabaseColumns.QUICKDIAL_COLUMNS,
                "source=?",
                new String[] { "6" },
                null, null, "position ASC");

        try {
            int keyCol  = c.getColumnIndexOrThrow("url");
            int idCol   = c.getColumnIndexOrThrow("_id");
            while (c.moveToNext()) {
                String key    = c.getString(keyCol);
                // The _id is read as an int and widened to the long deleteById takes.
                long dialId = c.getInt(idCol);
                // The url column serves as the add-on key; an entry whose key the registry no
                // longer resolves is removed.
                if (AddonRegistry.getAddon(key) == null) {
                    QuickDialDb.deleteById(dialId, true);
                }
            }
        } catch (Exception e) {
            // An error stops the walk, so rows after the failing one keep their entries until the
            // next call.
            e.printStackTrace();
        } finally {
            c.close();
        }
    }

    /**
     * Turns the entries with the given url into add-on entries: the title becomes
     * the url, the icon is reset and the source is set to 6.
     * @param url The add-on url
     * @return True if an entry was updated, false otherwise.
     */
    public static synchronized boolean updateAddonEntry(String url) {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        Cursor c = db.query("mxquickdial", DatabaseColumns.QUICKDIAL_COLUMNS,
                "url=?", new String[] { url },
                null, null, null);
        boolean ret = false;

        // The lookup only decides whether any row has this url; the update then changes all of
        // them, deleted rows included.
        if (c.moveToNext()) {
            ContentValues cv = new ContentValues();
            cv.put("title", url);
            // The cast picks the byte[] overload of put, which stores NULL in the icon column.
            cv.put("icon", (byte[])null); //reset the icon
            cv.put("source", 6);
            db.update("mxquickdial", cv,
                    "url = ?",
                    new String[] { url });
            ret = true;
        }
        c.close();

        return ret;

    }

    public static synchronized void resetPositions(SQLiteDatabase db) {
        DebugLog.logDebug();
        HashMap<Integer, ContentValues> items = new HashMap<Integer, ContentValues>();
        // Reads the quickdial table, not mxquickdial, with the link columns, in _id order.
        Cursor cursor = db.query("quickdial", DatabaseColumns.LINK_COLUMNS, null,
                null, null, null, "_id ASC");
        if (cursor.getCount() != 0) {
            int index = 0;
            int idcol = cursor.getColumnIndexOrThrow("_id");

            cursor.moveToFirst();
            // Positions follow _id order from 0 with no gaps. Example: ids 5, 9 and 12 get
            // positions 0, 1 and 2, whatever positions they held before.
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(idcol);
                ContentValues cv = new ContentValues();
                cv.put("position", index);
                items.put(id, cv);
                index++;
                cursor.moveToNext();
            }
        }
        cursor.close();
        // The update runs after the cursor is closed, on the same db instance the caller passed
        // in.
        updatePositions(db, items);
    }

    public static synchronized void postDatabaseTask(SQLiteDatabase db) {
        TaskScheduler task = TaskScheduler.getInstance();
        // The db is handed to a QuickDialLoadTask that runs later on the TaskScheduler, not on the
        // calling thread.
        task.post(new QuickDialLoadTask(db));
    }

    private static synchronized void updateIconUrl(long rowId, String iconUrl) {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();

        // Both values are bound as arguments, so the icon url is not pasted into the SQL text.
        db.execSQL("update mxquickdial set icon_url=? where _id=?", new Object[] {
                iconUrl, rowId
        });
    }

    public static void updateTouchIconUrl(String pageUrl, String touchIconUrl) {
        String msg = "updateTouchIconUrlByWebUrl ThreadInfo=" + Thread.currentThread();
        DebugLog.logDebug();

        // Only non-deleted rows with this url and no stored icon are considered; a null or empty
        // pageUrl yields a null cursor, and nothing happens.
        Cursor cursor = queryMissingIconByUrl(pageUrl);

        if (cursor != null && cursor.getCount() > 0) {
            // Only the first matching row is looked at, and it is updated only if it has no icon
            // url yet, so an existing icon url is never replaced.
            cursor.moveToFirst();
            String iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
            if (TextUtils.isEmpty(iconUrl)) {
                long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                updateIconUrl(rowId, touchIconUrl);
                // The refresh is requested only when a row was actually changed.
                QuickDialManager.getInstance().refreshQuickDialsAsync();
            }
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    public synchronized static Cursor queryCurrentLanguage() {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        Cursor cursor = null;

        // The language comes from AppConfig at call time, so the result changes when the app
        // language changes.
        String language = AppConfig.getLanguage();

        try {
            String selection = "deleted=0 AND language = ?";
            String sql = "select * from mxquickdial where " + selection;
            // Rows with a NULL language never match language = ?, so language-neutral entries are
            // left out. On failure the method returns null, so callers must check for it.
            cursor = db.rawQuery(sql, new String[] { String.valueOf(language) });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public synchronized static Cursor queryMissingIcons() {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        Cursor cursor = null;

        try {
            // Deleted rows and folders are included; the result is null if the query throws.
            cursor = db.query("mxquickdial", DatabaseColumns.QUICKDIAL_COLUMNS, "icon is null ",
                    null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    private synchronized static Cursor queryMissingIconByUrl(String url) {
        if (url == null || "".equals(url))
            return null;

        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        Cursor c = null;

        try {
            // Returns null for a null or empty url or a failed query; otherwise the caller closes
            // the cursor.
            c = db.query("mxquickdial", DatabaseColumns.QUICKDIAL_COLUMNS,
                    "url =? AND deleted == 0 AND icon is null",
                    new String[] {
                            url
                    }, null, null, null);

            String msg = "url: " + url + " count: "+ c.getCount();
            DebugLog.logDebug();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return c;
    }

    public synchronized static QuickDialItemData getById(int id) {
        List<QuickDialItemData> items = null;
        SQLiteDatabase db;
        try {
            db = DbManager.getInstance().getDatabase();
            String whereClause = "_id=" + id;
            // The _id is concatenated from an int, so the clause holds only digits.
            Cursor cursor = db.query("mxquickdial", DatabaseColumns.QUICKDIAL_COLUMNS,
                    whereClause, null, null, null, null);
            ArrayList<QuickDialItemData> results = new ArrayList<>();
            QuickDialCursorReader reader = new QuickDialCursorReader(results);

            // Rows are read by DbQueryHelper.readList through QuickDialCursorReader into the
            // results list.
            items = DbQueryHelper.readList(cursor, results, reader);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No matching row, or a failed read, gives null instead of an exception.
        if (items == null || items.size() == 0) {
            return null;
        }

        return items.get(0);
    }

    /**
     * Loads QuickDial items with source 1 into a Map keyed by the QuickDial ID.
     * @param language The language to filter by, or null to load all rows
     * @return The indexed items
     */
    public static synchronized HashMap<Integer, QuickDialItemData> loadQuickDialMap(
            String language) {
        HashMap<Integer, QuickDialItemData> items = new HashMap<>();
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        // With a null language the filter is dropped entirely, so rows of every source and
        // language are loaded, not just source 1.
        String whereClause = language != null ? "source = 1 AND language = ?" : null;
        String[] whereArgs = language != null ? new String[] { language } : null;

        Cursor cursor = null;
        try {
            cursor = db.query("mxquickdial", DatabaseColumns.QUICKDIAL_COLUMNS,
                    whereClause, whereArgs, null, null, null);

            while (cursor.moveToNext()) {
                int quickdialId = cursor.getInt(cursor.getColumnIndex("quickdial_id"));
                // The query has no ORDER BY, so when several rows share a quickdial_id the one
                // SQLite returns first wins and the rest are skipped.
                if (!items.containsKey(quickdialId)) {
                    int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                    QuickDialItemData data = new QuickDialItemData();
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    String iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    boolean userModified = (cursor.getInt(cursor.getColumnIndex("user_modified"))) > 0;
                    boolean deleted = (cursor.getInt(cursor.getColumnIndex("deleted"))) > 0;
                    int position = cursor.getInt(cursor.getColumnIndex("position"));
                    boolean isFolder = (cursor.getInt(cursor.getColumnIndex("is_folder"))) != 0;
                    String parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
                    data.rowId = rowId;
                    data.quickdialId = quickdialId;
                    data.url = url;
                    data.title = title;
                    data.iconUrl = iconUrl;
                    data.userModified = userModified;
                    data.deleted = deleted;
                    data.position = position;
                    // The item's language is the argument, not the stored column, so with a null
                    // argument every item's language is null.
                    data.language = language;
                    data.isFolder = isFolder;
                    data.parentId = parentId;
                    items.put(quickdialId, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items;
    }

    /**
     * Loads QuickDial items into a Map keyed by the URL host.
     * @return The indexed items
     */
    public static synchronized HashMap<String, QuickDialItemData> getHostMap() {
        HashMap<String, QuickDialItemData> items = new HashMap<>();

        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        // Only source-1 rows that carry a language are indexed; user-added rows stored with a NULL
        // language are left out.
        String whereClause = "source = 1 AND language IS NOT NULL";

        Cursor cursor = null;
        try {
            cursor = db.query("mxquickdial", DatabaseColumns.QUICKDIAL_COLUMNS,
                    whereClause, null, null, null, null);

            while (cursor.moveToNext()) {
                String url  = cursor.getString(cursor.getColumnIndex("url"));
                String host = (Uri.parse(url)).getHost();

                // Urls that parse to no host are skipped, and for a host shared by several rows
                // the first row returned wins. Items in this map have no quickdial_id set.
                if (!TextUtils.isEmpty(host) && !items.containsKey(host)) {
                    QuickDialItemData data = new QuickDialItemData();
                    int rowId               = cursor.getInt(cursor.getColumnIndex("_id"));
                    String title            = cursor.getString(cursor.getColumnIndex("title"));
                    String iconUrl          = cursor.getString(cursor.getColumnIndex("icon_url"));
                    boolean userModified    = (cursor.getInt(cursor.getColumnIndex("user_modified"))) > 0;
                    // The deleted flag is read but not filtered on, so deleted entries can still
                    // claim a host.
                    boolean deleted         = (cursor.getInt(cursor.getColumnIndex("deleted"))) != 0;
                    boolean isFolder        = cursor.getInt(cursor.getColumnIndex("is_folder")) > 0;
                    int position            = cursor.getInt(cursor.getColumnIndex("position"));
                    String parentId         = cursor.getString(cursor.getColumnIndex("parent_id"));
                    String language         = cursor.getString(cursor.getColumnIndex("language"));
                    data.rowId = rowId;
                    data.title = title;
                    data.url = url;
                    data.iconUrl = iconUrl;
                    data.userModified = userModified;
                    data.deleted = deleted;
                    data.parentId = parentId;
                    data.position = position;
                    data.isFolder = isFolder;
                    data.language = language;
                    items.put(host, data);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items;
    }

    public static HashMap<Integer, QuickDialItemData> getCarouselMap(String language) {
        HashMap<Integer, QuickDialItemData> carouseMap = new HashMap<>();
        Cursor cursor = null;
        try {

            // String.valueOf turns a null language into the text "null", so with a null argument
            // no row's language is equal to it.
            String where = "source = 1 AND language = ?";

            SQLiteDatabase db = DbManager.getInstance().getDatabase();

            SQLiteQueryBuilder.appendColumns(new StringBuilder(), DatabaseColumns.QUICKDIAL_JOIN_COLUMNS);
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            // The left join keeps quickdial rows without carousel entries, producing one row per
            // matching carousel entry otherwise.
            builder.setTables("mxquickdial left join mxquickdial_carousel on (mxquickdial.quickdial_id=mxquickdial_carousel.qd_id)");

            // Ordering by quickdial position, then carousel_pos, means the first row kept for a
            // quickdial_id carries the version of its lowest carousel_pos entry.
            cursor = builder.query(db, DatabaseColumns.QUICKDIAL_JOIN_COLUMNS, where,
                    new String[] { String.valueOf(language) }, null, null,
                    "position asc,carousel_pos asc");
            while (cursor.moveToNext()) {
                int quickdialId = cursor.getInt(cursor.getColumnIndex("quickdial_id"));
                // A quickdial_id of -1, the value user-added entries get, is skipped.
                if (quickdialId != -1
                        && !carouseMap.containsKey(quickdialId)) {
                    QuickDialItemData data = new QuickDialItemData();
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    String iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));

                    boolean userModified = (cursor.getInt(cursor.getColumnIndex("user_modified"))) > 0;
                    int version = cursor.getInt(cursor.getColumnIndex("version"));

                    data.quickdialId = quickdialId;
                    data.url = url;
                    data.iconUrl = iconUrl;
                    data.userModified = userModified;
                    data.version = version;

                    carouseMap.put(quickdialId, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return carouseMap;
    }

    public static Cursor queryCarousel() {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        Cursor cursor = db.query("mxquickdial_carousel",
                DatabaseColumns.CAROUSEL_COLUMNS, null, null, null, null, null);
        return cursor;
    }

    public static void insertCarousels(List<QuickDialCarouselItem> carousels) {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        try {
            db.beginTransaction();

            // All rows are inserted in one transaction; an IllegalStateException rolls back the
            // whole batch, and other exceptions propagate after endTransaction.
            for (QuickDialCarouselItem carousel : carousels) {
                ContentValues cv = new ContentValues();
                cv.put("qd_id", carousel.quickdialId);
                cv.put("carouse_title", carousel.title != null ? carousel.title.trim() : null);
                cv.put("version", carousel.qdVersion);
                cv.put("carousel_pos", carousel.position);
                cv.put("carousel_screen", carousel.screen);
                // The url and icon url are trimmed and passed through MiscUtils.escapeSql before
                // being stored; updateCarouselIcon applies the same trim and escape to its match
                // value.
                cv.put("carouse_url",
                        MiscUtils.escapeSql(carousel.url != null ? carousel.url.trim() : null));
                cv.put("carousel_icon_url",
                        MiscUtils.escapeSql(carousel.iconUrl != null ? carousel.iconUrl.trim() : null));
                cv.put("carousel_icon", carousel.icon);

                db.insert("mxquickdial_carousel", null, cv);
            }
            db.setTransactionSuccessful();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public static void updateCarouselIcon(String iconUrl, byte[] icon) {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("carousel_icon", icon);
        // The escaped icon url is placed inside a quoted literal rather than bound; every carousel
        // row with that icon url gets the icon.
        db.update("mxquickdial_carousel", cv, "carousel_icon_url='"+
                MiscUtils.escapeSql(iconUrl != null? iconUrl.trim() : null) + "'", null);
    }

    public static void deleteCarouselByQdId(int qdid) {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        // The id is bound as text, so all carousel entries of that quickdial are removed.
        db.delete("mxquickdial_carousel", "qd_id= ?",
                new String[] { qdid + "" });
    }

    public static void deleteAllCarousels() {
        SQLiteDatabase db =  DbManager.getInstance().getDatabase();
        db.delete("mxquickdial_carousel", null, null);
    }

    public synchronized static Cursor queryCarouselWithoutIcon() {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        Cursor cursor = null;

        try {
            // Returns null when the query fails; otherwise the caller closes the cursor.
            cursor = db.query("mxquickdial_carousel", DatabaseColumns.CAROUSEL_COLUMNS, "carousel_icon is null",
                    null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    public static void saveRecommendTag(Context ctx, String lang) {
        // The private preference file "qd_rcmd" is opened on the calling thread, and
        // PreferenceClearRunnable works on it later on the background executor.
        SharedPreferences prefs = ctx.getSharedPreferences("qd_rcmd", Context.MODE_PRIVATE);
        BackgroundExecutor.init();
        BackgroundExecutor.execute(new PreferenceClearRunnable(prefs, lang));
    }

    public static final String findValueByColumns(String matchColumnName, int matchColumnValue, String... finds) {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        // The query is defined by QuickDialPositionUpdater from the match column, its int value
        // and the requested columns; DbQueryHelper.runQuery receives "" alongside it.
        return DbQueryHelper.runQuery(db, "", new QuickDialPositionUpdater(matchColumnName, matchColumnValue, finds));
    }


    public static final int clearParentId(int id) {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("parent_id", (String) null);
        // Moves the row to the top level without changing its position and without collapsing its
        // former folder; returns the number of rows updated.
        return db.update("mxquickdial", cv, "_id = " + id, null);
    }

    public static final boolean existsInFolder(String parentId, String title) {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        // The lookup is delegated to QuickDialTitleUpdater with the title and folder id; false is
        // passed to DbQueryHelper.runQuery alongside it.
        return DbQueryHelper.runQuery(db, false, new QuickDialTitleUpdater(title, parentId));
    }

    public static final Cursor queryChildrenByParentId(String parentId) {

        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        // Only non-deleted children are returned, in position order, and the caller closes the
        // cursor.
        Cursor c = db.query("mxquickdial", DatabaseColumns.QUICKDIAL_COLUMNS,
                "parent_id = ?  and deleted == 0 " ,
                new String[] {parentId}, null, null, "position ASC "
        );

        return c;
    }
}
