/*
 * Default account callback that only logs: success and failure packets go to the debug log under
 * Log_Tag, and errors print their stack trace. It has no fields, so writeToParcel writes nothing
 * and createFromParcel returns a fresh base instance, which means subclass behavior is not carried
 * across a parcel.
 */
package com.calsano.mge;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONObject;

/**
 * 账号登录状态，错误的监听接口
 */
public class AccountListener implements Parcelable, MgeAccountListener {

    protected static final String Log_Tag = "MgeAccountListener";

    public static final Parcelable.Creator<AccountListener> CREATOR = new Parcelable.Creator<AccountListener>() {

        public AccountListener createFromParcel(Parcel in) {
            return new AccountListener();
        }

        public AccountListener[] newArray(int size) {
            return new AccountListener[size];
        }
    };

    @Override
    public void onSuccess(JSONObject packet) {
        // A null packet throws NullPointerException here, and the same holds in onFailure.
        Log.d(Log_Tag, packet.toString());
    }

    @Override
    public void onFailure(JSONObject packet) {
        Log.d(Log_Tag, packet.toString());
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel in, int flag) {
    }
}
