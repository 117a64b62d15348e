package com.mx.garralia.database;

import android.database.Cursor;

/** Turns the rows of a cursor into objects (DbQueryHelper.readList). */
public interface CursorMapper {
    Object map(Cursor cursor);
}
