/*
 * Checks three storage layers without starting an activity. The DbManager databases must store and
 * return rows, the cloud preference store must follow the current user, and BrowserSettings
 * methods with different names must share one key space. Any test that changes the account sets it
 * back to null when done.
 */
package com.mx.garralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.mx.account.AccountManager;
import com.mx.garralia.cloud.CloudDeviceInfo;
import com.mx.garralia.preferences.BrowserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreAppTest {

    @Test
    public void databasesTakeAndReturnRows() {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        // User data must be ready before its tables are used.
        assertTrue(DbManager.isUserDataReady());
        ContentValues cv = new ContentValues();
        cv.put("quickdial_id", "7");
        cv.put("title", "Example");
        cv.put("url", "http://site.example/");
        cv.put("language", AppConfig.getLanguage());
        cv.put("source", 2);
        // deleted is never set, yet the query below finds the row with deleted=0, so the table's
        // default for that column must be 0. language must match the query's argument.
        assertTrue(db.insert("mxquickdial", null, cv) > 0);
        Cursor c = db.rawQuery("select * from mxquickdial where deleted=0 AND language = ?",
                new String[] { AppConfig.getLanguage() });
        assertTrue(c.moveToFirst());
        // quickdial_id was put as the string "7" and reads back as 7 through getInt.
        assertEquals(7, c.getInt(c.getColumnIndex("quickdial_id")));
        c.close();

        // the statistics tasks insert the event type as text and look it up by a string argument
        SQLiteDatabase common = DbManager.getInstance().getDatabase("mxcommon.db");
        // The content 'a%27b' is stored as written, and the lookup below passes the same literal
        // text.
        common.execSQL("insert into statisticsue (eventtype, eventcontent, timestamp) values('3', 'a%27b', 1);");
        c = common.query("statisticsue", DatabaseColumns.EVENT_COLUMNS, "eventcontent=? and eventtype=?",
                new String[] { "a%27b", "3" }, null, null, null);
        // Exactly one row matches: the text event type '3' equals the string argument "3".
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void cloudPreferencesBelongToTheCurrentUser() {
        Context ctx = RuntimeEnvironment.getApplication();
        // sign-in is not rebuilt: the current user is the guest, whose store AccountSyncTask uses
        CloudDeviceInfo.getPreferences(ctx, AccountManager.getUserId()).edit().putString("login_date", "20260101").commit();
        // The guest is the current user, so getPreferences(ctx) reads the store just written.
        // getPreferences(ctx, false) reads a different store, where the key is absent.
        assertTrue(AccountManager.isGuestUser());
        assertEquals("20260101", CloudDeviceInfo.getPreferences(ctx).getString("login_date", ""));
        assertEquals("", CloudDeviceInfo.getPreferences(ctx, false).getString("login_date", ""));
        // With user 42 current, getPreferences(ctx, true) is that user's store, which is empty.
        // The finally block restores the null account even if the assert fails.
        AccountManager.setCurrentAccount(new AccountManager.Account("42", "c42"));
        try {
            assertEquals("", CloudDeviceInfo.getPreferences(ctx, true).getString("login_date", ""));
        } finally {
            AccountManager.setCurrentAccount(null);
        }
    }

    @Test
    public void settingsWrittenUnderOneNameAreReadUnderTheOther() {
        BrowserSettings s = BrowserSettings.getInstance();
        // ResourceManager.saveVersion writes with putInt, getLocalVersion reads with getInt2
        s.putInt("res.quickdial.en.ver", 5);
        assertEquals(5, s.getInt2("res.quickdial.en.ver", -1));
        // ServerConfigHandler writes with putString2, DirtyUrlManager reads with getString
        s.putString2("dirty_url_flag", "3");
        assertEquals("3", s.getString("dirty_url_flag", "0"));
        // PageUpDownVolumeCheckBoxPreference writes with putBoolean2, loadPreferences reads it
        s.putBoolean2("first_use_volume", false);
        // loadPreferences copies stored values into fields such as firstUseVolume, so the false
        // written through putBoolean2 must reach that field.
        s.loadPreferences(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        assertFalse(s.firstUseVolume);
    }
}
