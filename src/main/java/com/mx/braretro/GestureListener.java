package com.mx.braretro;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that turns a fling into a stroke name ("left", "right", "up", "down") and hands
 * it to onGesture.
 */
public abstract class GestureListener extends GestureDetector.SimpleOnGestureListener {

	public abstract void onGesture(String name);

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		if (Math.abs(dx) > Math.abs(dy)) {
			onGesture(dx < 0 ? "left" : "right");
		} else {
			onGesture(dy < 0 ? "up" : "down");
		}
		return false;
	}
}
