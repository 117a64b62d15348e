/*
 * Holds a prepared VERSION_UPDATE intent and broadcasts it when message 100 arrives.
 * ServerConfigHandler posts that message with a five-second delay on the main looper. Other codes
 * are ignored.
 */
package com.mx.garralia;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mx.braretro.LocalBroadcaster;

final class UpdateHandler extends Handler {

    UpdateHandler(ServerConfigHandler s, Looper looper, Intent upgdateIntent) {
        super(looper);
        owner = s;
        intent = upgdateIntent;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 100) {
            LocalBroadcaster.getInstance().sendAction(intent);
        }
    }

    final Intent intent;
    final ServerConfigHandler owner;
}
