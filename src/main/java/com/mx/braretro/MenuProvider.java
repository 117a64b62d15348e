package com.mx.braretro;

import android.view.ContextMenu;
import android.view.View;

/**
 * Fills the float context menu for a view; returning false lets the platform menu show instead.
 */
public interface MenuProvider {
	boolean onCreateMxContextMenu(ContextMenuHelper menu, View view, ContextMenu.ContextMenuInfo menuInfo);
}
