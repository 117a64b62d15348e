/*
 * Reads every row of a quick dial query cursor into a new QuickDialItemData and appends it to the
 * list given at construction. It returns that same list. Each column is looked up by name through
 * DbQueryHelper.
 */
package com.mx.garralia.navigation;

import android.database.Cursor;

import com.mx.garralia.database.CursorMapper;
import com.mx.garralia.database.DbQueryHelper;

import java.util.ArrayList;

final class QuickDialCursorReader implements CursorMapper {
	QuickDialCursorReader(ArrayList<QuickDialItemData> r){
		result = r;
	}
    @Override
    public final Object map(Cursor cursor) {
		// Starts from the first row wherever the cursor was; on an empty cursor isAfterLast is
		// already true, so the loop adds nothing.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			QuickDialItemData qdItem = new QuickDialItemData();
			qdItem.rowId= DbQueryHelper.getInt(cursor,"_id");
			qdItem.deletable = DbQueryHelper.getBoolean(cursor, "deletable");
			qdItem.deleted = DbQueryHelper.getBoolean(cursor, "deleted");
			qdItem.position = DbQueryHelper.getInt(cursor, "position");
			qdItem.screen = DbQueryHelper.getString(cursor, "screen");
			qdItem.source = DbQueryHelper.getInt(cursor, "source");
			qdItem.url = DbQueryHelper.getString(cursor, "url");
			qdItem.title = DbQueryHelper.getString(cursor, "title");
			qdItem.quickdialId = DbQueryHelper.getInt(cursor, "quickdial_id");
			qdItem.parentId = DbQueryHelper.getString(cursor, "parent_id");
			qdItem.isFolder = DbQueryHelper.getBoolean(cursor, "is_folder");
			qdItem.icon  = DbQueryHelper.getBlob(cursor,"icon");
			qdItem.iconUrl = DbQueryHelper.getString(cursor, "icon_url");
			qdItem.userModified = DbQueryHelper.getBoolean(cursor, "user_modified");
			qdItem.language = DbQueryHelper.getString(cursor, "language");
			qdItem.flag = DbQueryHelper.getInt(cursor, "flag");
			// Rows are appended to the caller's list, so entries already in it stay ahead of the
			// new ones.
			result.add(qdItem);
			cursor.moveToNext();
		}	
		return result;
	}
    
	final ArrayList<QuickDialItemData> result;
}
