package com.mx.braretro;

import android.view.MotionEvent;

/**
 * Lets a handler examine a touch event and report a boolean result.
 */
public interface MotionEventFilter {
	boolean filterTouch(MotionEvent ev);
}
