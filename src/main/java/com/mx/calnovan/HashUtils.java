package com.mx.calnovan;

import java.nio.charset.StandardCharsets;

public final class HashUtils {

    private HashUtils() {
    }

    /** The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits. */
    public static String hash(String text) {
        return UrlUtils.digestHex(text.getBytes(StandardCharsets.UTF_8));
    }
}
