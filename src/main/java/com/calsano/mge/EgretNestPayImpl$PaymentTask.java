/*
 * Runs one payment off the UI thread and then reports its outcome. doInBackground starts the
 * payment and blocks on the ConditionVariable until EgretPaymentResultReceiver opens it.
 * onPostExecute then runs on the UI thread: it builds the reply from the static result code,
 * unregisters the receiver and sends the reply to the stored proxy. The receiver must be
 * registered and the variable created before execute, as EgretNestPayImpl.pay does.
 */
package com.calsano.mge;

import android.os.AsyncTask;
import android.util.Log;

import org.egret.egretruntimelauncher.utils.EgretUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EgretNestPayImpl$PaymentTask extends AsyncTask<JSONObject, Long, JSONObject> {

        final EgretNestPayImpl payImpl;

        public EgretNestPayImpl$PaymentTask(EgretNestPayImpl payImpl) {
            this.payImpl = payImpl;
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            try {
                // mxPay throws before block when a field is missing, so a bad order never waits
                // for a broadcast.
                payImpl.mxPay(params[0]);
                // wait until the payment result broadcast arrives
                payImpl.mConditionVariable.block();
            }
            catch (JSONException ex)
            {
                // an order that can't be read is not paid
                payImpl.setResult(-2);
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);

            JSONObject rlt = new JSONObject();
            try {
                rlt.put("result", EgretNestPayImpl.mResultCode);
                // Codes 0, -1 and -2 each get a fixed message. Any other code is logged, and the
                // reply then holds only "result".
                switch(EgretNestPayImpl.mResultCode){
                    case 0: {
                        rlt.put("errorMessage", "支付成功");
                        break;
                    }
                    case -1: {
                        rlt.put("errorMessage", "支付取消");
                        break;
                    }
                    case -2: {
                        rlt.put("errorMessage", "支付失败");
                        break;
                    }
                    default: {
                        Log.d("payment", "error");
                        break;
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            // The receiver is unregistered here, after one result, so each pay call registers a
            // fresh one.
            EgretNestPayImpl.mContext.unregisterReceiver(payImpl.resultReceiver);

            EgretUtils.invockNestProxyCallback(EgretNestPayImpl.mProxy, rlt);
        }
    }
