package com.mx.calnovan;

import android.net.Uri;
import android.util.Patterns;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public final class UrlUtils {

    /** A web address, with or without scheme (host, IP address, optional port, path, query). */
    public static final Pattern URL_PATTERN = Patterns.WEB_URL;

    private UrlUtils() {
    }

    public static boolean validate(CharSequence url) {
        return url != null && URL_PATTERN.matcher(url).matches();
    }

    /** The host of the URL without port or user info, or null when it has none. */
    public static String getHost(String url) {
        return url == null ? null : Uri.parse(url.trim()).getHost();
    }

    /** The URL without surrounding blanks and without its fragment. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String s = url.trim();
        int hash = s.indexOf('#');
        return hash < 0 ? s : s.substring(0, hash);
    }

    /** The last path segment, without query or fragment: "http://h/a/b.zip?x=1" gives "b.zip". */
    public static String getFileName(String url) {
        String s = stripQuery(normalizeUrl(url));
        return s.substring(s.lastIndexOf('/') + 1);
    }

    /**
     * The extension of the last segment from its last dot, or "" when it has none. A query after
     * it stays ("a/b.jpg?x=1" gives ".jpg?x=1"); callers cut it.
     */
    public static String getFileExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot);
    }

    private static String stripQuery(String s) {
        int q = s.indexOf('?');
        return q < 0 ? s : s.substring(0, q);
    }

    /** The text as a literal part of a regular expression. */
    public static String escapeRegex(String text) {
        return Pattern.quote(text);
    }

    /** MD5 of the bytes in lower-case hex: the key of files and cache entries made for a URL. */
    public static String digestHex(byte[] data) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(md5.length * 2);
            for (byte b : md5) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String digest(byte[] data) {
        return digestHex(data);
    }

    public static String hash(byte[] data) {
        return digestHex(data);
    }

    public static String hashKey(byte[] data) {
        return digestHex(data);
    }

    public static String toHashKey(byte[] data) {
        return digestHex(data);
    }
}
