package com.mx.garralia.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mx.braretro.ActionReceiver;
import com.mx.braretro.LocalBroadcaster;
import com.mx.calnovan.DebugLog;

import java.util.ArrayList;

/**
 * The top-line ad banner of the main frame: the current ads of AdManager for this orientation,
 * one image page each, turning by themselves while the banner is shown. Each page shown counts
 * one show of its ad; a tap opens the ad. Ads whose images arrive while it is shown show at once.
 */
public class MxAdBanner extends MxAutoScrollBanner implements ActionReceiver {
	/** Sent by AdImageDownloadTask once an ad's images are on disk. */
	static final String ACTION_AD_IMAGES = "com.mx.garralia.AD_IMAGES";
	ArrayList<AdStatistic> adList = new ArrayList<AdStatistic>();
	private final BitmapLruCache imageCache = new BitmapLruCache(this, 4 * 1024 * 1024);
	private final BannerPagerAdapter adapter = new BannerPagerAdapter(this);
	private boolean showing;

	public MxAdBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (showing) {
					recordShow(position);
				}
			}
		});
	}

	/**
	 * Called on each layout of the frame while the banner is visible; only the first call after
	 * onHide reloads the list, counts the current page and starts the turning.
	 */
	public final void onShow() {
		if (showing) {
			return;
		}
		showing = true;
		reloadAds();
		startShowing();
	}

	@Override
	public void onReceiveAction(Context context, Intent intent) {
		if (showing && reloadAds()) {
			startShowing();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		LocalBroadcaster.getInstance().register(ACTION_AD_IMAGES, this);
	}

	@Override
	protected void onDetachedFromWindow() {
		LocalBroadcaster.getInstance().unregister(this);
		super.onDetachedFromWindow();
	}

	/** Takes AdManager's current ads for this orientation; true when they changed. */
	private boolean reloadAds() {
		boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		ArrayList<AdStatistic> ads = landscape ? AdManager.getInstance().getLandscapeAds()
				: AdManager.getInstance().getPortraitAds();
		if (sameAds(ads)) {
			return false;
		}
		adList = ads;
		imageCache.evictAll();
		adapter.notifyDataSetChanged();
		boolean wasShowing = showing;
		showing = false;
		pager.setCurrentItem(0, false);
		showing = wasShowing;
		return true;
	}

	private void startShowing() {
		if (!adList.isEmpty()) {
			recordShow(pager.getCurrentItem());
			pager.startAutoScroll();
		}
	}

	public final void onHide() {
		showing = false;
		pager.stopAutoScroll();
	}

	private boolean sameAds(ArrayList<AdStatistic> ads) {
		if (ads.size() != adList.size()) {
			return false;
		}
		for (int i = 0; i < ads.size(); i++) {
			if (ads.get(i).adId != adList.get(i).adId
					|| !ads.get(i).landscapePath.equals(adList.get(i).landscapePath)) {
				return false;
			}
		}
		return true;
	}

	private void recordShow(int index) {
		if (index >= 0 && index < adList.size()) {
			AdStatistic ad = adList.get(index);
			AdManager.getInstance().recordShowCount(ad.adId, ad.adTitle, ad.adUrl);
		}
	}

	final int loopViews() {
		return adList.size();
	}

	final ImageView getAdContentView(int index) {
		AdStatistic ad = adList.get(index);
		Bitmap bitmap = imageCache.get(ad.landscapePath);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(ad.landscapePath);
			if (bitmap != null) {
				imageCache.put(ad.landscapePath, bitmap);
			} else {
				DebugLog.error();
			}
		}
		ImageView view = new ImageView(getContext());
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setImageBitmap(bitmap);
		view.setOnClickListener(new AdClickListener(this, index));
		return view;
	}
}
