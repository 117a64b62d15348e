package com.calsano.mge;

import org.json.JSONObject;

/**
 * Result of an account task: the server's accepted or refused reply, or the error that ended it.
 */
public interface MgeAccountListener {
    void onSuccess(JSONObject response);

    void onFailure(JSONObject response);

    void onError(Exception e);
}
