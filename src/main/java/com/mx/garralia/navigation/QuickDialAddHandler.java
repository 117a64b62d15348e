/*
 * Receives the outcome message posted after a manual quick dial save and turns it into user
 * feedback. what 1 reports a duplicate and leaves the form open. Any other value except 0 reaches
 * only the base handler.
 */
package com.mx.garralia.navigation;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.mx.garralia.R;

final class QuickDialAddHandler extends Handler {
    QuickDialAddHandler(QuickDialAddManuallyFragment quickdialaddmanually) {
        quickdialaddmanuallyFragment = quickdialaddmanually;
    }

    @Override
    public final void handleMessage(Message message) {
        // what 0 shows the add or edit toast, notifies quick dial listeners, starts the icon look-up
        // and closes the hosting activity.
        if (message.what == 0) {
            if (quickdialaddmanuallyFragment.isEditMode)
                QuickDialAddManuallyFragment.showToast(quickdialaddmanuallyFragment.getActivity(), R.string.message_edit_quickdial);
            else
                QuickDialAddManuallyFragment.showToast(quickdialaddmanuallyFragment.getActivity(), R.string.message_add_quickdial);
            QuickDialDb.notifyQuickDialChanged();
            QuickDialManager.getInstance().refreshQuickDialsAsync();
            // The activity is fetched again and null-checked before finish, because getActivity
            // returns null once the fragment is detached.
            Activity activity = quickdialaddmanuallyFragment.getActivity();
            if(activity != null) {
            	activity.finish();
            }
        } else if (1 == message.what) {
            // Duplicate entry: only the toast is shown and the form stays open so the user can
            // change it.
            QuickDialAddManuallyFragment.showToast(quickdialaddmanuallyFragment.getActivity(), R.string.message_quickdial_already_exist);
        }
        super.handleMessage(message);
    }

    final QuickDialAddManuallyFragment quickdialaddmanuallyFragment;
}
