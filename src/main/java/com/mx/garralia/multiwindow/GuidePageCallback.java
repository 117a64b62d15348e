package com.mx.garralia.multiwindow;

/**
 * What the overview's container reports (onClose on Back).
 */
interface GuidePageCallback {
    void onConfirm();

    void onClose();
}
