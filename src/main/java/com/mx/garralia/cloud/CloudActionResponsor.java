/*
 * Receives the broadcast that a tap on a re-send notification sends. For cloud_resend_data_action
 * it hands the serialized ResendParams to the sender, which cancels the notification and downloads
 * the data; any other action is ignored.
 */
package com.mx.garralia.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mx.garralia.cloud.resend.USNDDataSender;
import com.mx.garralia.cloud.resend.data.ResendParams;

/** Answers the cloud notifications' taps: "cloud_resend_data_action" downloads the re-sent data. */
public final class CloudActionResponsor extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("cloud_resend_data_action".equals(intent.getAction())) {
            ResendParams params = (ResendParams) intent.getSerializableExtra("cloud_resend_data_parameters");
            // An intent without the parameters extra is dropped rather than started as a download.
            if (params != null) {
                USNDDataSender.getInstance(context).download(params);
            }
        }
    }
}
