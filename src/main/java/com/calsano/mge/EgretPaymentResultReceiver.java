/*
 * Receives the payment-result broadcast for one pending EgretNestPayImpl.pay call. It reads the
 * integer result from the extra named by the action string, stores it with setResult and opens the
 * ConditionVariable that PaymentTask is blocked on.
 */
package com.calsano.mge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ConditionVariable;

public class EgretPaymentResultReceiver extends BroadcastReceiver {
    private ConditionVariable mConditionVariable;

    private EgretNestPayImpl mEgretNestPayImpl;

    private static final String payment_result = "com.calsano.mge.MgePaymentResult";

    public EgretPaymentResultReceiver(ConditionVariable conditionVariable, EgretNestPayImpl egretNestPayImpl) {
        mConditionVariable = conditionVariable;
        this.mEgretNestPayImpl = egretNestPayImpl;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Opening first is enough, because this registration runs onReceive on the main thread,
        // and onPostExecute cannot read the code there until onReceive returns.
        mConditionVariable.open();

        // A broadcast without this extra yields 0.
        int rlt = intent.getIntExtra(payment_result, 0);

        mEgretNestPayImpl.setResult(rlt);
    }
}
