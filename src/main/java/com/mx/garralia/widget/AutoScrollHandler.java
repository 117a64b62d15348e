/*
 * Drives the automatic paging loop of an AutoScrollViewPager. Each message with what 0 scrolls the
 * pager one step and then schedules the next step through sendChangePageMsg.
 */
package com.mx.garralia.widget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class AutoScrollHandler extends Handler {

	/**
	 * The reference is weak so queued messages don't keep the pager alive. Once the pager is
	 * collected, no next message is sent and the loop stops.
	 */
	private final WeakReference<AutoScrollViewPager> pageRef;

	public AutoScrollHandler(AutoScrollViewPager page) {
		this.pageRef = new WeakReference<AutoScrollViewPager>(page);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0: {
			// 自动翻页，完成后继续排下一次
			AutoScrollViewPager pager = pageRef.get();
			if (pager != null) {
				// The auto factor applies only to this scroll, and the manual factor is restored
				// before any user swipe.
				pager.scroller.setScaleFactor(pager.autoScrollFactor);
				pager.autoScroll();
				pager.scroller.setScaleFactor(pager.manualScrollFactor);
				// The next step waits for the interval plus the scroll time. For example, an
				// interval of 3000 and a duration of 600 gives a delay of 3600 ms.
				pager.sendChangePageMsg(pager.interval + pager.scroller.getDuration());
			}
			break;
		}
		default:
			break;
		}
	}
}
