/*
 * Sends the ClientBinding message for the current user on the worker thread, where scheduleBind
 * queues it at the front; nothing is sent while no user is set.
 */
package com.mx.garralia.cloud.push;

import com.mx.calnovan.DebugLog;

final class BindTask implements Runnable {

    final PushWebSocketClient client;

    BindTask(PushWebSocketClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        try {
            if (client.user != null) {
                String bindData = PushWebSocketClient.buildBindingMessage(client.user.userId, client.user.token);
                if (null != bindData) {
                    String infoMsg = "bindData is : " + bindData;
                    DebugLog.verbose();
                    // Stamped before sending so reconnect() can tell how long ago a bind began;
                    // any exception clears binding in the catch.
                    client.lastBindTime = System.currentTimeMillis();
                    client.binding = true;
                    client.send(bindData);
                    DebugLog.verbose();
                    client.binding = false;
                }
            }
        } catch (Exception e) {
            e.getMessage();
            DebugLog.exception();
            client.binding = false;
        }
    }
}
