package com.mx.garralia.cloud;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a push sync message ({"app_id", "message": "{action, [user_id], ...}"}) into the app's local
 * action "com.mx.garralia.&lt;action&gt;"; a message addressed to another user gives null.
 */
public final class SyncMessageParser {

    private static final SyncMessageParser instance = new SyncMessageParser();

    public static SyncMessageParser getInstance() {
        return instance;
    }

    public String parseUserMessage(Context context, String json, String userId) {
        try {
            return parseDeviceMessage(context, json, userId);
        } catch (JSONException e) {
            return null;
        }
    }

    public String parseDeviceMessage(Context context, String json, String userId) throws JSONException {
        JSONObject message = new JSONObject(new JSONObject(json).getString("message"));
        String to = message.optString("user_id", userId);
        if (!to.equals(userId)) {
            return null;
        }
        return "com.mx.garralia." + message.getString("action");
    }
}
