/*
 * Handles the confirm button of the save-credentials prompt: it shows a toast on the UI thread
 * when an activity is attached, dismisses the prompt, then saves the pending form.
 */
package com.mx.garralia.autofill;

import android.content.Context;
import android.view.View;

final class AutoFillConfirmListener implements View.OnClickListener {
   final Context ctx;
    final AutoFillManager owner;

    AutoFillConfirmListener(
        AutoFillManager owner,
        Context context) {
      this.owner = owner;
      this.ctx = context;
   }

   public final void onClick(View view) {
      if(this.owner.activity != null) {
         this.owner.activity.runOnUiThread(new AutoFillSaveToast(this));
      }

      this.owner.dialog.dismiss();
      // Reads the static form JSON that showSaveDialog stored before it opened the prompt.
      this.owner.saveForm(AutoFillManager.pendingFormJson);
   }
}
