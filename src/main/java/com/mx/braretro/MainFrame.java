package com.mx.braretro;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The main frame of an MxActivity (layout browser_main): the BrowserFrameLayout with the calls
 * the activities and the home views make on it. frameMode and layoutMode follow the frame's
 * screen state after each layout (1: normal, bars shown; 0: full screen).
 */
public class MainFrame extends BrowserFrameLayout {
	public int frameMode = 1;
	public int layoutMode = 1;
	private boolean homeActive;

	public MainFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		frameMode = layoutMode = screenState;
	}

	public final void setAdBannerVisible(boolean visible) {
		setAdShown(visible);
	}

	public final void showBottomContainer(boolean show) {
		setAdShown(show);
	}

	public final boolean isToolbarShowing() {
		return screenState == 1;
	}

	public final void toggleToolbars(boolean animate) {
		setLayoutState(isToolbarShowing() ? 0 : 1, animate);
	}

	public final void enterAutoFullScreen() {
		unlockFullScreen();
		setLayoutState(1, true);
	}

	public final void enterCompleteFullScreen() {
		lockFullScreen();
	}

	public final void selectPage(int page) {
		changeQuickReaderPage(page);
	}

	public final void setCurrentPage(int page) {
		changeQuickReaderPage(page);
	}

	public final void setToolbarVisibility(int visibility) {
		setQuickIndicatorVisibility(visibility);
	}

	public final void setHomeActive(boolean active) {
		homeActive = active;
	}
}
