package com.mx.garralia.preferences;

/**
 * The screen orientation chosen in the settings (pref @string/Setting_Default_Orientation).
 */
public enum ScreenOrientation {
    Auto, Landscape, Portrait
}
