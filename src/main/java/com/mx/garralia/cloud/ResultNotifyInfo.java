package com.mx.garralia.cloud;

import org.json.JSONObject;

/** The push server's answer to a request: the request's protocol and its result code ("0" = ok). */
public final class ResultNotifyInfo {

    public final String protocol;
    public final String resultCode;

    public ResultNotifyInfo(JSONObject data) {
        protocol = data.optString("sprotocol");
        resultCode = data.optString("result_code");
    }
}
