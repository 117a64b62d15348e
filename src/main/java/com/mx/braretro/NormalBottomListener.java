package com.mx.braretro;

import android.view.animation.Animation;

/**
 * Ends the bottom bar's slide into the normal state: the animated transform is dropped and the
 * bars are laid out for state 1 (FullScreenBottomListener: state 0).
 */
class NormalBottomListener implements Animation.AnimationListener {

	final BrowserFrameLayout layout;
	private final int state;

	NormalBottomListener(BrowserFrameLayout wherelayout) {
		this(wherelayout, 1);
	}

	NormalBottomListener(BrowserFrameLayout wherelayout, int layoutState) {
		layout = wherelayout;
		state = layoutState;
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
		layout.setLayoutState(state, true);
	}
}
