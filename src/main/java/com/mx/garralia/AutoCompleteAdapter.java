/*
 * Filters the address field's completions on the Filter's worker thread, then swaps the result in
 * on publish. performFiltering reads HistoryManager's most-visited cursor and keeps rows whose url
 * or title contains the typed text, ignoring case. It builds a fresh list each time.
 * publishResults replaces items as a whole and notifies the list, so getCount and getView read a
 * list that is already complete.
 */
package com.mx.garralia;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mx.garralia.history.HistoryManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Completions of the address field from the visited pages whose title or url holds the typed
 * text. In suggestion mode the typed text itself comes first, as a search suggestion.
 */
public final class AutoCompleteAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private ArrayList<AutoCompleteItem> items = new ArrayList<AutoCompleteItem>();
    private boolean suggestionMode = true;

    public AutoCompleteAdapter(Context context) {
        this.context = context;
    }

    public void setSuggestionMode(boolean suggestionMode) {
        this.suggestionMode = suggestionMode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AutoCompleteItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the given row view; the cast relies on simple_dropdown_item_1line having a
        // TextView as its root.
        TextView view = (TextView) (convertView != null ? convertView
                : View.inflate(context, android.R.layout.simple_dropdown_item_1line, null));
        AutoCompleteItem item = items.get(position);
        // Typed-text rows have an empty url and show only the title; history rows show the title
        // and the url on two lines.
        view.setText(item.url.length() == 0 ? item.title : item.title + "\n" + item.url);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<AutoCompleteItem> found = new ArrayList<AutoCompleteItem>();
                // A null or empty constraint gives an empty list, which empties the dropdown once
                // published.
                if (constraint != null && constraint.length() > 0) {
                    // Locale.ROOT lowercases the same way on every device, e.g. "I" becomes "i"
                    // even under a Turkish locale.
                    String typed = constraint.toString().toLowerCase(Locale.ROOT);
                    if (suggestionMode) {
                        // Keeps the typed case; the empty url marks this row as the suggestion.
                        found.add(new AutoCompleteItem(constraint.toString(), ""));
                    }
                    Cursor c = HistoryManager.getMostVisited();
                    while (c.moveToNext()) {
                        String title = c.getString(c.getColumnIndex("title"));
                        String url = c.getString(c.getColumnIndex("url"));
                        if (url.toLowerCase(Locale.ROOT).contains(typed) || (title != null
                                && title.toLowerCase(Locale.ROOT).contains(typed))) {
                            // A null title falls back to the url as the text shown.
                            found.add(new AutoCompleteItem(title == null ? url : title, url));
                        }
                    }
                    c.close();
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list reference is replaced rather than changed in place, because
                // performFiltering built the new list off the UI thread.
                items = (ArrayList<AutoCompleteItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
