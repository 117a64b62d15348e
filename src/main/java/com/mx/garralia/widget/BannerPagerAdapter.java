/*
 * A pager adapter that shows the banner's ad images. It asks the banner for the page count and for
 * the ImageView of each position. Each view is added to the container and returned as its own key,
 * so identity comparison matches pages to views and destroyItem only has to remove the view.
 */
package com.mx.garralia.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.mx.calnovan.DebugLog;

final class BannerPagerAdapter extends PagerAdapter {

	final MxAdBanner banner;

	BannerPagerAdapter(MxAdBanner banner) {
		this.banner = banner;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the view itself as the key, so a plain identity check is enough
		// here.
		return view == obj;
	}

	@Override
	public int getCount() {
		return banner.loopViews();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView adImg = banner.getAdContentView(position);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		String message = "ad img width = " + adImg.getWidth()
				+ ", banner width" + banner.getWidth();
		DebugLog.trace();
		// The view is inserted at index 0, full width and as tall as its content.
		container.addView(adImg, 0, lp);
		return adImg;
	}
}
