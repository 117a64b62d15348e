package com.mx.braretro;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The activity's main menu, a popup window that initMainMenu fills.
 */
public class MainMenu extends PopupWindow {
	public MainMenu(Context context) {
		super(context);
	}
}
