package com.mx.garralia.multiwindow;

/**
 * The overview toolbar's two buttons.
 */
interface PanelCallback {
    void onHideRequested();

    void onActionRequested();
}
