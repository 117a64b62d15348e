/*
 * Runnable scheduled by SessionTracker.track that lowers its thread to background priority and
 * performs the blocking trackBlock send, ignoring the result.
 */
package com.mx.garralia.statistics;

import android.os.Process;

final class TrackDataTask implements Runnable {
    final SessionTracker tracker;
    final String data;

    TrackDataTask(SessionTracker tracker, String data) {
        this.tracker = tracker;
        this.data = data;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        SessionTracker.trackBlock(data);
    }
}
