/*
 * Sends one broadcast's receipt on the worker thread, skipping messages without an id, and drops
 * the message from BroadcastMessageStore when its dealFlag is -1.
 */
package com.mx.garralia.cloud.push;

import android.text.TextUtils;

import com.mx.calnovan.DebugLog;

final class ReceiptTask implements Runnable {

    final PushWebSocketClient client;
    final BroadcastMessageInfo receipt;

    ReceiptTask(PushWebSocketClient client, BroadcastMessageInfo receipt) {
        this.client = client;
        this.receipt = receipt;
    }

    @Override
    public final void run() {
        try {
            if (!TextUtils.isEmpty(receipt.msgId)) {
                String content = receipt.buildReceipt();
                String msg = "sendReceipt=" + content;
                DebugLog.debug();
                client.send(content);
            }
            // Reached only when the send did not throw; any failure is caught below and the store
            // keeps the entry.
            if (receipt.dealFlag == -1) {
                BroadcastMessageStore.getInstance().remove(receipt);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
