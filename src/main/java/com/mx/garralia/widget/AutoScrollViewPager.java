package com.mx.garralia.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;

import com.mx.calnovan.DebugLog;

import java.lang.reflect.Field;

/**
 * A ViewPager that turns to the next page every interval. Its scroller is a ScaledScroller, so an
 * automatic turn (autoScrollFactor) is slower than a swipe (manualScrollFactor).
 */
public class AutoScrollViewPager extends ViewPager {
	final ScaledScroller scroller;
	double autoScrollFactor = 4.0;
	double manualScrollFactor = 1.0;
	long interval = 4000;
	private final AutoScrollHandler handler = new AutoScrollHandler(this);

	public AutoScrollViewPager(Context context) {
		super(context);
		scroller = new ScaledScroller(context, new DecelerateInterpolator());
		scroller.setBaseDuration(250);
		try {
			// ViewPager keeps its scroller private; the scaled one takes its place.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, scroller);
		} catch (Exception e) {
			DebugLog.error();
		}
	}

	/** Turns to the next page, from the last back to the first. */
	final void autoScroll() {
		PagerAdapter adapter = getAdapter();
		if (adapter != null && adapter.getCount() > 1) {
			setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
		}
	}

	final void sendChangePageMsg(long delay) {
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, delay);
	}

	public final void startAutoScroll() {
		sendChangePageMsg(interval);
	}

	public final void stopAutoScroll() {
		handler.removeMessages(0);
	}
}
