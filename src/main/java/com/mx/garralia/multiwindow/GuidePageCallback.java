package com.mx.garralia.multiwindow;

/**
 * What the overview's container reports (onClose on Back, onConfirm then onClose on close all).
 */
interface GuidePageCallback {
    void onConfirm();

    void onClose();
}
