/*
 * A Scroller whose scroll time ignores the requested duration and is set by a base duration and a
 * factor.
 */
package com.mx.garralia.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class ScaledScroller extends Scroller {
	private double scaleFactor = 1.0;
	/**
	 * This is read from the scroller during construction; use setBaseDuration to give it a real
	 * base.
	 */
	private int baseDuration = getDuration();

	public ScaledScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setScaleFactor(double scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	public void setBaseDuration(int baseDuration) {
		this.baseDuration = baseDuration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy,
			int duration) {
		// The duration argument is ignored. For example, a base of 400 and a factor of 1.5 give a
		// 600 ms scroll, and the cast drops any fraction.
		super.startScroll(startX, startY, dx, dy,
				(int) (baseDuration * scaleFactor));
	}
}
