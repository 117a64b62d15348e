/*
 * Handles a tap on one banner ad. It looks up the ad at its fixed index in the banner's list,
 * opens that ad's URL, reports a click event with the ad's id, title and URL, and then asks the ad
 * manager to report its stored statistics.
 */
package com.mx.garralia.widget;

import android.view.View;
import com.mx.calnovan.DebugLog;

final class AdClickListener implements View.OnClickListener {

	final MxAdBanner banner;
	final int index;

	AdClickListener(MxAdBanner banner, int index) {
		this.banner = banner;
		this.index = index;
	}

	@Override
	public void onClick(View v) {

		String message = "click ad " + index + " url = " + banner.adList.get(index).adUrl;
		DebugLog.trace();
		AdManager.getInstance();
		AdManager.openUrl(banner.adList.get(index).adUrl);
		AdManager.getInstance().reportEvent(AdActionType.TYPE_CLICK,
				banner.adList.get(index).adId,
				banner.adList.get(index).adTitle, banner.adList.get(index).adUrl);
		AdManager.getInstance().reportStoredStatistics();
	}
}
