/*
 * Writes one credential record to the mxautofill table, keyed by host. An unknown host gets a new
 * row, and a known host has its username and password replaced.
 */
package com.mx.garralia.autofill;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mx.garralia.DbManager;
import com.mx.calnovan.DebugLog;

final class AutoFillSaveTask implements Runnable {
    final String username;
    final String host;
    final String password;
    final AutoFillManager owner;

    /**
     * The password arrives already encrypted by saveForm and is stored as given.
     */
    AutoFillSaveTask(
        AutoFillManager owner,
        String host,
        String username,
        String password) {
      this.username = username;
      this.host = host;
      this.password = password;
      this.owner = owner;
   }

   public final void run() {
      Cursor cursor = null;
      SQLiteDatabase database = DbManager.getInstance().getDatabase();
      DebugLog.log();

      try {
         cursor = database.rawQuery("select * from mxautofill where host =?", new String[]{this.host});
         // The lookup by host decides between insert and update, so repeated saves for one host
         // never add a second row for it.
         if(cursor.getCount() <= 0) {
            ContentValues values = new ContentValues();
            values.put("host", this.host);
            values.put("username", this.username);
            values.put("password", this.password);
            database.insert("mxautofill", (String)null, values);
         } else {
            cursor.moveToFirst();
            cursor.getColumnIndexOrThrow("host");
            String sql = "update mxautofill set username = ?,password = ? where host = ?";
            DebugLog.log();
            database.execSQL(sql, new Object[]{this.username, this.password, this.host});
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(cursor != null) {
            cursor.close();
         }

      }

   }
}
