package com.mx.braretro;

import android.content.Context;
import android.content.Intent;

/**
 * Receives the in-process actions that {@link LocalBroadcaster} dispatches on the main thread.
 */
public interface ActionReceiver {

    void onReceiveAction(Context context, Intent intent);
}
