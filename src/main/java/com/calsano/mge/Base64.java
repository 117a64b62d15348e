package com.calsano.mge;

/**
 * Standard Base64 on one line, as the account server reads the form fields.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
