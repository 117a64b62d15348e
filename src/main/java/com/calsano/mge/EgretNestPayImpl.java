/*
 * Starts a payment for an Egret Nest request and waits for the result broadcast. pay stores the
 * proxy, reads its parameters, creates a closed ConditionVariable and registers a receiver for the
 * payment-result action. It then runs PaymentTask, which calls mxPay to hand the order to
 * WgePlay.pay. The context, proxy and result code are static, so overlapping pay calls share them.
 */
package com.calsano.mge;

import android.content.Context;
import android.content.IntentFilter;
import android.os.ConditionVariable;

import org.egret.egretruntimelauncher.utils.EgretUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EgretNestPayImpl {
    static Context mContext;
    static Object mProxy;
    private static final String payment_result = "com.calsano.mge.MgePaymentResult";
    /**
     * Written by setResult, from the receiver or from the task on a bad order, and read by
     * PaymentTask.onPostExecute.
     */
    static int mResultCode;

    ConditionVariable mConditionVariable;

    EgretPaymentResultReceiver resultReceiver;

    public void setResult(int resultCode){
        // Assigns the static code through this, so every instance sees the latest result.
        this.mResultCode = resultCode;
    }

    public EgretNestPayImpl(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Each getString or getBoolean throws JSONException when its field is missing, and PaymentTask
     * turns that into result -2.
     */
    final void mxPay(JSONObject paymentJson) throws JSONException {
        String uid = paymentJson.getString("uid");
        String cp_id = paymentJson.getString("cp_id");
        String service_id = paymentJson.getString("service_id");
        String pay_fee = paymentJson.getString("pay_fee");
        String goods_id = paymentJson.getString("goods_id");
        String game_name = paymentJson.getString("game_name");
        String item_name = paymentJson.getString("item_name");
        boolean is_lock = paymentJson.getBoolean("lock");
        String params = paymentJson.getString("params");

        WgePlay.pay(mContext, uid, cp_id, service_id, pay_fee, goods_id, game_name, item_name, is_lock, params);
    }

    public void pay(Object proxy) {
        mProxy = proxy;

        // The order fields are read from the proxy's parameters and are parsed later by mxPay on
        // the background thread.
        JSONObject paymentJson = EgretUtils.getNestProxyParam(proxy);

        // Created closed for each call, so the task blocks until this payment's broadcast arrives.
        mConditionVariable = new ConditionVariable(false);

        resultReceiver = new EgretPaymentResultReceiver(mConditionVariable, this);
        IntentFilter filter = new IntentFilter(payment_result);
        // Registered before the task starts, so a result broadcast sent during payment is not
        // missed.
        mContext.registerReceiver(resultReceiver, filter);

        new EgretNestPayImpl$PaymentTask(this).execute( paymentJson );
    }

}
