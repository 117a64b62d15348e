/*
 * Dialog button handler for the preferences page. It ignores which button was pressed: it starts
 * an update check for the page through UpdateManager and then dismisses the dialog.
 */
package com.mx.garralia.preferences;

import android.content.DialogInterface;

import com.mx.garralia.update.UpdateManager;

final class PreferenceDialogClickListener implements DialogInterface.OnClickListener {
    final BrowserPreferencesPage page;

    PreferenceDialogClickListener(BrowserPreferencesPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpdateManager.getInstance().checkForUpdate(page);
        dialog.dismiss();
    }
}
