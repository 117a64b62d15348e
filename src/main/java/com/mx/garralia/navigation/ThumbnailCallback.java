package com.mx.garralia.navigation;

import android.graphics.Bitmap;

/** Receives the thumbnail that ThumbnailCapturer made of a page. */
public interface ThumbnailCallback {
    void onThumbnailCaptured(Bitmap thumbnail);

    void onCaptureComplete();
}
