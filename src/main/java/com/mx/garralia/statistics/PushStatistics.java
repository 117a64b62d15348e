/*
 * Handles push-message statistics in two ways. recordEvent stores a row with the event, id and
 * time in promotion_stats, off the calling thread. recordMessage builds a pop_push JSON record
 * with product, device, user and version fields, nests the message's own fields under "data", and
 * passes the record to SessionTracker. If building the JSON fails, the record is dropped after
 * printing the error.
 */
package com.mx.garralia.statistics;

import android.content.ContentValues;

import com.mx.account.AccountManager;
import com.mx.garralia.AppConfig;
import com.mx.garralia.DbManager;
import com.mx.braretro.BackgroundExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push message statistics: events are counted in promotion_stats (uploaded by SendDataTask as
 * "pop_push" lines); a message's open is reported to the collector at once.
 */
public final class PushStatistics {
    private static PushStatistics instance;

    private PushStatistics() {
    }

    public static synchronized PushStatistics getInstance() {
        if (instance == null) {
            instance = new PushStatistics();
        }
        return instance;
    }

    public final void recordEvent(String event, String id) {
        // The values are filled on the calling thread, so track_time is the time of the call, not
        // of the later insert.
        final ContentValues values = new ContentValues();
        values.put("m", event);
        values.put("n", id);
        values.put("track_time", System.currentTimeMillis());
        // The executor is started first so that the queued insert has a thread to run on.
        BackgroundExecutor.ensureStarted();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DbManager.getInstance().getDatabase("mxcommon.db").insert("promotion_stats", null, values);
            }
        });
    }

    public final void recordMessage(String msgId, String id, String action, boolean activeUser, String source,
            String extra, long notifyTime) {
        try {
            JSONObject data = new JSONObject();
            data.put("pt", "pop_push");
            data.put("m", action);
            data.put("n", source);
            data.put("dt", "ui");
            data.put("pn", AppConfig.productNumber);
            data.put("d", AppConfig.getDevice());
            data.put("uid", AccountManager.getInstance().getUid());
            data.put("version", AppConfig.softwareVersion);
            // dr holds the notification time and the report time in milliseconds, joined by a
            // colon. For example, a message notified at 1000 and reported at 4000 gives
            // "1000:4000".
            data.put("dr", notifyTime + ":" + System.currentTimeMillis());
            JSONObject message = new JSONObject();
            message.put("msg_id", msgId);
            message.put("id", id);
            message.put("active_user", activeUser);
            message.put("extra", extra);
            data.put("data", message);
            // SessionTracker receives the whole record as one JSON string.
            SessionTracker.getInstance().track(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
