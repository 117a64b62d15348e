/*
 * Moves the quick dials with the given ids into a folder and renumbers them in one database task.
 * With no parentId, a new folder row is created at index and the ids are placed from position 0.
 * With a parentId, they are appended after the rows already in that folder. The folder id is
 * returned as a string.
 */
package com.mx.garralia.navigation;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.mx.garralia.database.DbQueryHelper;
import com.mx.garralia.database.DbTask;

final class QuickDialPositionUpdater implements DbTask {
    QuickDialPositionUpdater(String parentId, int index, String ids[]) {
        this.parentId = parentId;
        this.index = index;
        this.ids = ids;
        bytes = null;
    }

    @Override
    public final Object execute(SQLiteDatabase database) {
        int startPosition = 0;
        String folderId = parentId;
        if (folderId == null) {
            long folderRowId = QuickDialDb.insertFolderRow(String.valueOf(-1), "", bytes, index, "normal");
            folderId = String.valueOf(folderRowId);
        } else {
        	// The count of rows already in the folder is where appending starts: with 3 children,
        	// the ids get positions 3, 4 and 5.
        	String sql = DbQueryHelper.buildSql("SELECT count(*) FROM #{mxquickdial} WHERE #{parent_id}=?","mxquickdial","parent_id");
            Cursor cursor = database.rawQuery(sql, new String[] { parentId });
            cursor.moveToFirst();
            startPosition = cursor.getInt(0);
            cursor.close();
        }
        String updateSql = DbQueryHelper.buildSql("UPDATE #{mxquickdial} SET #{positon}=?, #{parent_id}=? where #{_id} = ?","mxquickdial","position","parent_id","_id");
        SQLiteStatement statement = database.compileStatement(updateSql);
        // Positions follow the order of ids; the one compiled statement is rebound and executed
        // once per id.
        for (int i = 0; i < ids.length; i++) {
            statement.bindString(1, String.valueOf(startPosition + i));
            statement.bindString(2, folderId);
            statement.bindString(3, ids[i]);
            statement.execute();
        }
        statement.close();

        return folderId;
    }

    final String parentId;
    final byte bytes[];
    final int index;
    final String ids[];
}
