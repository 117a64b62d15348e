package com.mx.garralia.history;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

/**
 * The search list's query: pages whose title or URL holds the text; the adapter keeps the text to
 * highlight it.
 */
final class HistoryFilterProvider implements FilterQueryProvider {
    private final HistorySearchAdapter adapter;

    HistoryFilterProvider(HistorySearchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        adapter.constraint = constraint;
        return HistoryManager.search(constraint == null ? "" : constraint);
    }
}
