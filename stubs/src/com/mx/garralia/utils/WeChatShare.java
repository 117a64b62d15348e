/*
 * Stand-in for the chat-app share SDK (sharing to the chat app's timeline), which no registry
 * serves. Plain stand-in: the chat app counts as not installed, so nothing is shared, unless a
 * test sets it installed.
 */
package com.mx.garralia.utils;

import android.content.Context;
import android.graphics.Bitmap;

public final class WeChatShare {

    private static boolean installed;

    private WeChatShare() {
    }

    /** For tests only: whether the chat app counts as installed. */
    public static void setInstalled(boolean value) {
        installed = value;
    }

    public static void register(Context context) {
    }

    public static void init(Context context) {
    }

    public static boolean isWeChatInstalled() {
        return installed;
    }

    public static boolean shareToTimeLine(String title, String content, Bitmap image) {
        return installed;
    }

    public static boolean shareTextToTimeLine(String text) {
        return installed;
    }
}
