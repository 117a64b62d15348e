package com.mx.garralia.navigation;

/** Told when a thumbnail capture has finished or failed. */
public interface CaptureFinishListener {
    void onCaptureFinished();

    void onCaptureFailed();
}
