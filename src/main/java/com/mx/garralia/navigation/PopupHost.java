/*
 * Shows a popup at a position and exposes its PopupWindow.
 */
package com.mx.garralia.navigation;

import android.widget.PopupWindow;

public interface PopupHost {

    public void showAt(int pos);

    public PopupWindow getPopupWindow();
}
