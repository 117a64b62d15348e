package com.mx.garralia.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The app's receiver of its own broadcasts: a finished session ("com.mx.garralia.tracker.session") goes to the sending service. */
public final class MxReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.mx.garralia.tracker.session".equals(intent.getAction())) {
            context.startService(new Intent(intent).setClassName(context, "com.mx.garralia.ShortLivedHttpService"));
        }
    }
}
