package com.calsano.mge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the billing screen that WgePlay.pay opens (billing is not rebuilt). It charges
 * nothing: it answers "payment failed" (-2) through the broadcast the game's receiver waits for
 * and closes.
 */
public class MgePaymentActivity extends Activity {
    private static final String PAYMENT_RESULT = "com.calsano.mge.MgePaymentResult";
    private static final int UNPAID = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent(PAYMENT_RESULT);
        answer.setPackage(getPackageName());
        answer.putExtra(PAYMENT_RESULT, UNPAID);
        sendBroadcast(answer);
        finish();
    }
}
