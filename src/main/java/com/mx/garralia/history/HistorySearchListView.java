/*
 * Lists the pages that match the search text and finds the enclosing history view through its
 * parents to open or act on them. Each search call filters the list again with the new text
 * through the adapter's filter.
 */
package com.mx.garralia.history;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The pages that match the search text. A tap opens a page, a long press offers what can be done
 * with it, both through the history view around the list.
 */
final class HistorySearchListView extends ListView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private final HistorySearchAdapter adapter;

    HistorySearchListView(Context context) {
        super(context);
        adapter = new HistorySearchAdapter(context);
        setAdapter(adapter);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    void search(CharSequence text) {
        adapter.getFilter().filter(text);
    }

    private MxHistoryClientView getHistoryView() {
        ViewParent parent = getParent();
        // Walks up the view tree because the history view may sit several levels above this list.
        // The result is null if the list is not inside one, and callers then do nothing.
        while (parent != null && !(parent instanceof MxHistoryClientView)) {
            parent = parent.getParent();
        }
        return (MxHistoryClientView) parent;
    }

    private HistoryItem getItem(int position) {
        // The adapter's item is its cursor positioned at that row. Columns are found by name, so a
        // missing url or title column throws.
        Cursor cursor = (Cursor) adapter.getItem(position);
        return new HistoryItem(cursor.getString(cursor.getColumnIndexOrThrow("url")),
                cursor.getString(cursor.getColumnIndexOrThrow("title")));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MxHistoryClientView historyView = getHistoryView();
        if (historyView != null) {
            historyView.openItem(getItem(position));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        MxHistoryClientView historyView = getHistoryView();
        if (historyView != null) {
            // A search row already holds its URL and title, so it goes straight to the handler's
            // action dialog without loading anything.
            historyView.handler.obtainMessage(HistoryHandler.SHOW_ITEM, getItem(position)).sendToTarget();
        }
        // Returns false when the list has no history view, which leaves the long press to default
        // handling.
        return historyView != null;
    }
}
