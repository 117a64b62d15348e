package com.mx.garralia.history;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Typed text swaps the day list for the matching pages; the list's empty text then stands for
 * "no match". Clearing the text brings the day list back.
 */
final class SearchTextWatcher implements TextWatcher {
    private final MxHistoryClientView view;

    SearchTextWatcher(MxHistoryClientView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        if (text.length() == 0) {
            view.searchListView.setEmptyView(null);
            view.reload();
        } else {
            view.listView.setVisibility(View.GONE);
            view.searchListView.setVisibility(View.VISIBLE);
            view.searchListView.setEmptyView(view.listView.getEmptyView());
            view.searchListView.search(text);
        }
    }
}
