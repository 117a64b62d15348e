/*
 * Performs the action of the row tapped in a page's action dialog. The mapping depends on the
 * order of R.array.history_item_actions.
 */
package com.mx.garralia.history;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * The rows of a page's action dialog (R.array.history_item_actions): open, open in the
 * background, add to quick dial, add bookmark.
 */
final class ItemActionListener implements AdapterView.OnItemClickListener {
    private final MxHistoryClientView view;
    private final HistoryItem item;
    private final Dialog dialog;

    ItemActionListener(MxHistoryClientView view, HistoryItem item, Dialog dialog) {
        this.view = view;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
        // The dialog is closed first, so it is gone before any action changes screens.
        dialog.dismiss();
        switch (position) {
            case 0:
                view.openItem(item);
                break;
            case 1:
                view.openItemInBackground(item);
                break;
            case 2:
                view.addToNavigation(item);
                break;
            // Any row at index 3 or beyond adds a bookmark, so extra entries in the array all fall
            // here.
            default:
                view.addBookmark(item);
                break;
        }
    }
}
