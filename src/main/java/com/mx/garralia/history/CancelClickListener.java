/*
 * Dismisses the dialog it is attached to and does nothing else, whichever button was pressed.
 */
package com.mx.garralia.history;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private final MxHistoryClientView view;

    CancelClickListener(MxHistoryClientView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
