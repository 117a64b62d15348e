/*
 * Wraps a JSONObject of game settings, built from a string read out of a Parcel, from a JSON
 * string or from an existing object. A parse failure is printed and leaves settings null, and
 * toString returns the object's JSON text.
 */
package com.calsano.mge;

import android.os.Parcel;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSettings {

    public JSONObject settings;

    public GameSettings(Parcel parcel) {
        String setting = parcel.readString();
        try {
            this.settings = new JSONObject(setting);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public GameSettings(String settings) {
        // An empty or null string leaves settings null without parsing, which the Parcel
        // constructor does not check for.
        if (!TextUtils.isEmpty(settings)) {
            try {
                this.settings = new JSONObject(settings);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public GameSettings(JSONObject settings) {
        this.settings = settings;
    }

    /**
     * clientID is accepted but not stored.
     */
    public GameSettings(JSONObject settings, String clientID) {
        this.settings = settings;
    }

    @Override
    public String toString() {
        return settings.toString();
    }
}
