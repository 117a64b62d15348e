/*
 * Bridges a View click on the dialog's positive button to the builder's DialogInterface listener,
 * passing the owning dialog and BUTTON_POSITIVE as the button id.
 */
package com.mx.garralia.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

final class PositiveButtonListener implements View.OnClickListener {
    final MxAlertDialog.Builder builder;
    final Dialog dialog;

    PositiveButtonListener(MxAlertDialog.Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.builder.positiveListener
                .onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
