/*
 * After confirmation, deletes every history row and reloads the view, so the day list shows the
 * now-empty table.
 */
package com.mx.garralia.history;

import android.content.DialogInterface;

/**
 * Clears the whole history and empties the list.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final MxHistoryClientView view;

    ConfirmClickListener(MxHistoryClientView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        HistoryManager.clear();
        view.reload();
    }
}
