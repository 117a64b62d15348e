/*
 * Runnable that appends one serialized session to the stored list of unsent sessions via
 * SessionTracker.keepUnsentSessions. stopSession posts it to BackgroundExecutor when the network
 * flag is off, so the preference write runs off the caller's thread.
 */
package com.mx.garralia.statistics;

import android.content.Context;

final class KeepUnsentSessionsTask implements Runnable {
    final SessionTracker tracker;
    final Context context;
    final String data;

    /**
     * Instantiates a new task keep unsent sessions task.
     */
    KeepUnsentSessionsTask(SessionTracker tracker, Context context, String data) {
        this.tracker = tracker;
        this.context = context;
        this.data = data;
    }

    @Override
    public final void run() {
        SessionTracker.keepUnsentSessions(context, data);
    }
}
