package com.mx.garralia.preferences;

import android.view.View;

/**
 * A tap on an ImagePreference's row goes to the listener set on the preference, if any.
 */
final class ImageClickListener implements View.OnClickListener {
    final ImagePreference preference;

    ImageClickListener(ImagePreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(View view) {
        if (preference.clickListener != null) {
            preference.clickListener.onClick(view);
        }
    }
}
