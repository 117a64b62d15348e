package com.mx.garralia.cloud.push;

/** Shows a pushed promotion once its delay has passed. */
final class PushBroadcastTask implements Runnable {

    final PushWebSocketClient client;
    final BroadcastMessageInfo info;

    PushBroadcastTask(PushWebSocketClient client, BroadcastMessageInfo info) {
        this.client = client;
        this.info = info;
    }

    @Override
    public final void run() {
        client.handlePushBroadcast(info);
    }
}
