package com.mx.garralia.utils;

import android.graphics.Bitmap;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** A new bitmap of the given size, filtered; the source is left as it is. */
    public static Bitmap scale(Bitmap source, int width, int height) {
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
