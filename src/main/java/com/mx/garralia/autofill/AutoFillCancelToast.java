/*
 * Runnable that the cancel listener posts to the UI thread; it shows the not-saved message using
 * the context that listener captured.
 */
package com.mx.garralia.autofill;

import com.mx.garralia.R;
import com.mx.garralia.widget.ToastUtil;

final class AutoFillCancelToast implements Runnable {
    final AutoFillCancelListener parent;

    AutoFillCancelToast(AutoFillCancelListener parent)
    {
        this.parent = parent;
    }

    public final void run() {
        ToastUtil.makeToast(this.parent.ctx, R.string.autofill_not_saved).show();
    }
}
