/*
 * Hashes a string's UTF-8 bytes with MD5 or SHA-1 and returns the digest as lowercase hex. Both
 * public methods use one shared helper.
 */
package com.calsano.mge;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests: md5 for the request and response signatures, sha for the password hash.
 */
public class MDUtils {

    public static String md5String(String src) {
        return digest("MD5", src);
    }

    public static String shaString(String src) {
        return digest("SHA-1", src);
    }

    private static String digest(String algorithm, String src) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(src.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask gives 0..255 and %02x keeps the leading zero, so each byte becomes
                // exactly two characters: byte -1 gives "ff", byte 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
