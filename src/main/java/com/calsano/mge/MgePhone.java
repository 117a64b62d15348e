package com.calsano.mge;

import android.content.Context;
import android.provider.Settings;

/** The device facts that go into usage records and account requests. */
public class MgePhone {

    private final Context mContext;

    public MgePhone(Context context) {
        mContext = context;
    }

    /** The device's Android id, or "" when the system has none. */
    public String getDeviceId() {
        String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
