package com.mx.garralia.cloud;

import android.content.Context;
import android.net.Uri;

import com.mx.account.AccountManager;
import com.mx.garralia.cloud.push.PushWebSocketClient;
import com.mx.garralia.cloud.resend.USNDDataSender;

/** The cloud services' start for the signed-in user, and their helpers. */
public final class CloudUtils {

    private CloudUtils() {
    }

    /**
     * Starts the cloud sync of the signed-in user (nothing for the guest): the push connection,
     * bound to the user, that brings the other devices' sync messages, and the receiver of the data
     * they re-send. connect: connect the push server now if no connection runs.
     */
    public static void startSync(Context context, boolean connect) {
        if (AccountManager.isGuestUser()) {
            return;
        }
        AccountManager.Account account = AccountManager.getCurrentAccount();
        USNDDataSender.getInstance(context.getApplicationContext());
        PushWebSocketClient client = PushWebSocketClient.getInstance(context.getApplicationContext());
        client.setUser(new CloudUser(account.id, account.cuid, account.cuid));
        if (connect && !client.isConnected() && !client.isRunning()) {
            client.connect();
        }
    }

    public static int getUriHash(Context context, Uri uri) {
        return uri.toString().hashCode();
    }
}
