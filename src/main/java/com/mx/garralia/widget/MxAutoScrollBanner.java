/*
 * Creates the pager in the constructor, so a subclass can use pager in its own constructor right
 * after super(); the pager matches the banner's width, and its height is the ad_banner_height
 * dimension.
 */
package com.mx.garralia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A banner strip holding one AutoScrollViewPager that fills it.
 */
public class MxAutoScrollBanner extends FrameLayout {
	final AutoScrollViewPager pager;

	public MxAutoScrollBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new AutoScrollViewPager(context);
		addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(com.mx.garralia.R.dimen.ad_banner_height)));
	}
}
