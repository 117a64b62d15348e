/*
 * Locks the home screen for the length of a drag in the quick-dial layer. Start saves lockUi,
 * forces the lock on and disables gestures on the parent view. End restores the saved lock and
 * gestures. The parent must be the tablet home view on tablets and an MxViewPager otherwise, or
 * the casts fail. Start and end calls must pair up, because wasEnabled holds a single saved value.
 */
package com.mx.garralia.navigation;

import com.mx.garralia.AppConfig;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.statistics.StatisticsManager;

final class LayerDragListener implements DragLayoutListener {
	final MxQuickDialDragLayer layer;
	private boolean wasEnabled;

	LayerDragListener(MxQuickDialDragLayer layer) {
		this.layer = layer;
		this.wasEnabled = BrowserSettings.getInstance().lockUi;
	}

	@Override
	public final void onDragStarted() {
		this.wasEnabled = BrowserSettings.getInstance().lockUi;
		BrowserSettings.sEnabled = true;
		BrowserSettings.getInstance().lockUi = true;
		AppConfig.getInstance();
		if (AppConfig.isTablet()) {
			MxBrowserHomeViewTablet10 view = (MxBrowserHomeViewTablet10) this.layer
					.getParent();
			view.doLockInSomeState(true);
			view.setCanPerformGesture(false);
		} else {
			MxBrowserHomeView homeView = ((MxBrowserHomeView.MxViewPager) this.layer.getParent()).homeView;
			homeView.onDragBegin(0);
			homeView.setCanPerformGesture(false);
		}

		StatisticsManager.getInstance().collectUiByButton(14, 2);
	}

	@Override
	public final void onDragEnded() {
		AppConfig.getInstance();
		if (AppConfig.isTablet()) {
			MxBrowserHomeViewTablet10 view = (MxBrowserHomeViewTablet10) this.layer
					.getParent();
			view.doLockInSomeState(this.wasEnabled);
			view.setCanPerformGesture(true);
		} else {
			MxBrowserHomeView homeView = ((MxBrowserHomeView.MxViewPager) this.layer.getParent()).homeView;
			homeView.onDragEnd(this.wasEnabled);
			homeView.setCanPerformGesture(true);
		}

		BrowserSettings.sEnabled = false;
		BrowserSettings.getInstance().lockUi = this.wasEnabled;
		// A drop during the drag triggers an immediate refresh and marks quick-dial data modified.
		// The flag is cleared so the next drag starts fresh. Without a drop, only the layout
		// height is updated.
		if (this.layer.dropPending) {
			this.layer.refreshWithDelay(false, 0L);
			this.layer.dropPending = false;
			QuickDialManager.getInstance();
			QuickDialManager.markModified();
		} else {
			this.layer.updateLayoutHeight();
		}

		if (this.layer.allItemsSettled()) {
			this.layer.workspace.setLastScreen(100000);
		}

	}
}
