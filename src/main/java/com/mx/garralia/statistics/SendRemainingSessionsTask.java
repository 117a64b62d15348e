/*
 * Runnable that SessionTracker.sendRemainingSessions runs on BackgroundExecutor; it drains the
 * unsent-session list stored by keepUnsentSessions into the tracker.
 */
package com.mx.garralia.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mx.calnovan.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * read unsend sessions data and send to server.
 * then clear unsend sessions data .
 */
final class SendRemainingSessionsTask implements Runnable {
    final SessionTracker tracker;
    final Context context;

    /**
     * Instantiates a new send remaining sessions task.
     */
    SendRemainingSessionsTask(SessionTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public final void run() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing entry is read as an empty array, so the loop runs zero times.
        String unsent = preferences.getString("unsend_sessions", "[]");
        try {
            JSONArray array = new JSONArray(unsent);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                String data = array.getString(i);
                // track only schedules a TrackDataTask, so the actual sends happen later on the
                // scheduler.
                tracker.track(data);
            }

            // The list is reset as soon as every entry is scheduled, before any send finishes. A
            // JSONException from unparsable stored text skips this reset and leaves the text in
            // place.
            boolean commitResult = preferences.edit().putString("unsend_sessions", "[]").commit();

            String debugString = "sendRemainingSessions commitResult=" + commitResult + ";remaining count= " + size;
            DebugLog.trace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
