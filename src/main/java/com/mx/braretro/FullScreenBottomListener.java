package com.mx.braretro;

/**
 * Ends the bottom bar's slide into the full screen state: the bars are laid out for state 0.
 */
final class FullScreenBottomListener extends NormalBottomListener {

	FullScreenBottomListener(BrowserFrameLayout wherelayout) {
		super(wherelayout, 0);
	}
}
