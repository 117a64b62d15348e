/*
 * Bridges a View click on the dialog's neutral button to the builder's DialogInterface listener,
 * passing the owning dialog and BUTTON_NEUTRAL as the button id.
 */
package com.mx.garralia.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

final class NeutralButtonListener implements View.OnClickListener {
    final MxAlertDialog.Builder builder;
    final Dialog dialog;

    NeutralButtonListener(MxAlertDialog.Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.builder.neutralListener
                .onClick(this.dialog, DialogInterface.BUTTON_NEUTRAL);
    }
}
