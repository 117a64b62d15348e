/*
 * Runnable that the confirm listener posts to the UI thread; it shows the saved message with that
 * listener's context.
 */
package com.mx.garralia.autofill;

import com.mx.garralia.R;
import com.mx.garralia.widget.ToastUtil;

final class AutoFillSaveToast implements Runnable {
    final AutoFillConfirmListener parent;

    AutoFillSaveToast(AutoFillConfirmListener parent) {
     this.parent = parent;
  }

  public final void run() {
     ToastUtil.makeToast(this.parent.ctx, R.string.autofill_saved).show();
  }
}
