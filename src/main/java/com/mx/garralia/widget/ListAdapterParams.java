/*
 * Immutable bundle of a dialog list's adapter, initially checked item index and item click
 * listener. ListItemClickListener reads the listener from MxAlertDialog.Builder's listParams and
 * calls it with the clicked position.
 */
package com.mx.garralia.widget;

import android.content.DialogInterface;
import android.widget.ListAdapter;

public final class ListAdapterParams {
    private ListAdapter adapter;

    private int checkedItem;

    private DialogInterface.OnClickListener listener;

    public ListAdapterParams(ListAdapter adapter, int checkedItem,
            DialogInterface.OnClickListener listener) {
        this.adapter = adapter;
        this.checkedItem = checkedItem;
        this.listener = listener;
    }

    public final ListAdapter getAdapter() {
        return adapter;
    }

    public final int getCheckedItem() {
        return checkedItem;
    }

    public final DialogInterface.OnClickListener getListener() {
        return listener;
    }
}
