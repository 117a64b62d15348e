package com.mx.garralia.cloud.push;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The push client's worker: reconnects on MSG_RECONNECT and runs the posted bind and receipt tasks. */
final class WorkHandler extends Handler {

    final PushWebSocketClient client;

    WorkHandler(PushWebSocketClient client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == PushWebSocketClient.MSG_RECONNECT) {
            client.reconnectServer();
        }
    }
}
