/*
 * Hands a wrapped task from the background executor's thread over to TaskScheduler;
 * scheduleBroadcastTask uses it after a random delay.
 */
package com.mx.garralia.cloud.push;

import com.mx.braretro.TaskScheduler;

final class PostTask implements Runnable {

    final PushWebSocketClient client;
    final Runnable task;

    PostTask(PushWebSocketClient client, Runnable task) {
        this.client = client;
        this.task = task;
    }

    @Override
    public final void run() {
        TaskScheduler.getInstance().post(task);
    }
}
