package com.mx.garralia.cloud;

import org.json.JSONObject;

/** A user sync message ("usnd") of the push server; content is its message JSON text. */
public final class UserSyncMessage {

    public final String content;

    public UserSyncMessage(JSONObject data) {
        content = data.optString("message");
    }
}
