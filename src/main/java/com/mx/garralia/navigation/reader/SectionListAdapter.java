/*
 * Shows category rows from a cursor as plain text rows. Each row keeps its category's section_id
 * as its tag, and a click hands that id to the client view, which then shows the category's
 * channels from the top.
 */
package com.mx.garralia.navigation.reader;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * The categories; a click shows the category's channels from the top.
 */
final class SectionListAdapter extends CursorAdapter implements View.OnClickListener {
    final MxReaderSubscribeClientView view;

    SectionListAdapter(MxReaderSubscribeClientView view, Context context, Cursor cursor) {
        // Passing false turns off auto-requery, so the adapter does not refresh the cursor by
        // itself when its data changes.
        super(context, cursor, false);
        this.view = view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        TextView row = new TextView(context);
        row.setPadding(24, 24, 24, 24);
        row.setTextSize(18f);
        row.setOnClickListener(this);
        return row;
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        ((TextView) row).setText(cursor.getString(cursor.getColumnIndex("title")));
        // The tag is set again on every bind because rows are reused for other categories, and
        // onClick reads the id from it.
        row.setTag(cursor.getString(cursor.getColumnIndex("section_id")));
    }

    @Override
    public void onClick(View row) {
        // The true flag asks the view to show the channel list scrolled to the top.
        view.showChannels((String) row.getTag(), true);
    }
}
