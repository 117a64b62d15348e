/*
 * Binds each most visited row to a checked list item, showing the page title, or its address when
 * the title is empty, and checking it when add_to_qa is nonzero. The adapter starts without a
 * cursor and gets its rows later through changeCursor.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.SimpleCursorAdapter;

/** Rows of the most visited pages: the title, checked when the page is on the quick dial. */
final class MostVisitedAdapter extends SimpleCursorAdapter {
    final QuickDialMostVisitedFragment fragment;

    MostVisitedAdapter(QuickDialMostVisitedFragment fragment, Context context, String[] from,
            int[] to) {
        // The cursor is null and the flags are 0, so there is no automatic requery; the rows
        // arrive later.
        super(context, android.R.layout.simple_list_item_checked, null, from, to, 0);
        this.fragment = fragment;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CheckedTextView text = (CheckedTextView) view;
        String title = cursor.getString(cursor.getColumnIndex("title"));
        // A null or empty title falls back to the url column, so an untitled page is listed by its
        // address.
        text.setText(title == null || title.length() == 0
                ? cursor.getString(cursor.getColumnIndex("url")) : title);
        // A nonzero add_to_qa means the page is already on the quick dial.
        text.setChecked(cursor.getInt(cursor.getColumnIndex("add_to_qa")) != 0);
    }
}
