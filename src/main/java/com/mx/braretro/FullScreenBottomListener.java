package com.mx.braretro;

import android.view.animation.Animation;

/**
 * Ends the bottom bar's slide into the full screen state: the animated transform is dropped and the
 * bars are laid out for state 0.
 */
final class FullScreenBottomListener implements Animation.AnimationListener {

	final BrowserFrameLayout layout;

	FullScreenBottomListener(BrowserFrameLayout wherelayout) {
		layout = wherelayout;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		layout.bottomBar.clearAnimation();
		layout.setLayoutState(0, true);
	}
}
