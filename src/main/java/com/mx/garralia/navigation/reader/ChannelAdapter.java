/*
 * Binds each row of a channel cursor to a new padded text view that reads a check mark or a plus
 * sign before the title. A row counts as subscribed when its stored status is 1, or when the held
 * items map has an entry with the same section id and status 1. The map can therefore mark a
 * channel subscribed that the cursor still lists as not.
 */
package com.mx.garralia.navigation.reader;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.util.HashMap;

/**
 * The channels of one category, each marked subscribed (status 1, or held subscribed in items)
 * or not.
 */
final class ChannelAdapter extends CursorAdapter {
    private String parentId;
    /**
     * Keyed by section id. setItems keeps the given map itself, so later changes to that map show
     * on the next bind.
     */
    private HashMap<String, ReaderSection> items = new HashMap<String, ReaderSection>();

    ChannelAdapter(Context context, Cursor cursor, String parentId) {
        super(context, cursor, false);
        this.parentId = parentId;
    }

    void setItems(HashMap<String, ReaderSection> items) {
        this.items = items;
    }

    String getParentId() {
        return parentId;
    }

    void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /** The channel at the cursor's row, its status as shown. */
    ReaderSection getSection(Cursor cursor) {
        ReaderSection section = new ReaderSection();
        section.sectionId = cursor.getString(cursor.getColumnIndex("section_id"));
        section.parentId = cursor.getString(cursor.getColumnIndex("parent_id"));
        section.title = cursor.getString(cursor.getColumnIndex("title"));
        ReaderSection held = items.get(section.sectionId);
        // For example, cursor status 0 with a held status of 1 gives 1, and cursor status 0 with
        // no held entry gives 0. A held entry can only raise the cursor's status and never clears
        // it.
        section.status = cursor.getInt(cursor.getColumnIndex("status")) == 1 || (held != null && held.status == 1) ? 1 : 0;
        return section;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        TextView view = new TextView(context);
        view.setPadding(24, 24, 24, 24);
        view.setTextSize(18f);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ReaderSection section = getSection(cursor);
        ((TextView) view).setText((section.status == 1 ? "\u2713 " : "+ ") + section.title);
    }
}
