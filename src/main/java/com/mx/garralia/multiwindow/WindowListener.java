package com.mx.garralia.multiwindow;

import com.mx.braretro.ClientViewGroup;

/**
 * What the overview reports to its host (MainWindowListener).
 */
public interface WindowListener {
    /** The toolbar's action: a new window. */
    void onNewWindow();

    /** A card was chosen. */
    void onSelectWindow(ClientViewGroup group);

    /** A card was closed; lastClosed when no window is left. */
    void onCloseWindow(ClientViewGroup group, boolean lastClosed);

    /** The guide was confirmed. */
    void onCloseAll();

    /** The overview was hidden by its toolbar. */
    void onHide();
}
