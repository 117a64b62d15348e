package com.mx.garralia.preferences;

import android.content.DialogInterface;

/**
 * The user agreed to the data-use note: the check box is switched on.
 */
final class DialogImprovedOnOkListener implements DialogInterface.OnClickListener {
    final DialogCheckBoxPreference preference;

    DialogImprovedOnOkListener(DialogCheckBoxPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        preference.superOnClick();
    }
}
