package com.mx.garralia.cloud.resend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mx.braretro.ActionReceiver;
import com.mx.braretro.LocalBroadcaster;
import com.mx.garralia.AppConfig;
import com.mx.garralia.cloud.resend.data.ResendParams;
import com.mx.garralia.cloud.resend.data.ResendRecord;
import com.mx.calnovan.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Receives the data other devices of the user send ("usnd" sync messages, local action
 * com.mx.garralia.cloud.resend: {"url", "name"}): notifies the user, and downloads the data when the
 * notification is tapped.
 */
public final class USNDDataSender implements ActionReceiver {

    public static final String ACTION = "com.mx.garralia.cloud.resend";
    private static USNDDataSender instance;
    private final ResendNotifier notifier;

    private USNDDataSender(Context context) {
        notifier = new ResendNotificationNotifier(context);
    }

    /** The sender, registered for the re-send notices on first use. */
    public static synchronized USNDDataSender getInstance(Context context) {
        if (instance == null) {
            instance = new USNDDataSender(context);
            LocalBroadcaster.getInstance().register(ACTION, instance);
        }
        return instance;
    }

    @Override
    public void onReceiveAction(Context context, Intent intent) {
        Bundle extra = intent.getBundleExtra("com.mx.garralia.cloud.usnd");
        try {
            JSONObject message = new JSONObject(extra.getString("content"));
            ResendParams params = new ResendParams();
            params.url = message.getString("url");
            params.name = message.optString("name", new File(params.url).getName());
            notifier.startResend(params);
        } catch (JSONException e) {
            DebugLog.exception();
        }
    }

    /** Downloads what the tapped notification offered into the sync download directory. */
    public void download(ResendParams params) {
        notifier.stopResend(params);
        String localPath = new File(AppConfig.syncDownloadDir, new File(params.name).getName()).getPath();
        new ResendDownloadTask(this, params.url, localPath, "resend", new ResendRecord(params)).execute();
    }

    void onDownloadFailed(ResendRecord record) {
        record.status = "failed";
        DebugLog.warn();
    }
}
