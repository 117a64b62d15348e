package com.mx.garralia.preferences;

import android.content.DialogInterface;

/**
 * The user declined the data-use note: the check box stays off.
 */
final class DialogImprovedOnCancelListener implements DialogInterface.OnClickListener {
    final DialogCheckBoxPreference preference;

    DialogImprovedOnCancelListener(DialogCheckBoxPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
