package com.mx.garralia.navigation;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MxBrowserHomeView$MxViewPager extends ViewPager {

	public MxBrowserHomeView homeView;

	public boolean interceptDisabled;

	public MxBrowserHomeView$MxViewPager(Context context) {
		super(context);
	}

	public MxBrowserHomeView$MxViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Assumes the pager sits in a container that sits directly in the home view; the cast
		// fails otherwise.
		homeView = (MxBrowserHomeView) this.getParent().getParent();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false lets child pages receive the whole gesture, as during a drag.
		if (this.interceptDisabled) {
			return false;
		}

		return super.onInterceptTouchEvent(ev);
	}

}
