package com.mx.braretro;

/**
 * Counterpart of ContentHeightRestorer: while the soft keyboard is up, the bottom bar takes no
 * height, so the content gets the room.
 */
final class HideBottomBarTask implements Runnable {

	final BrowserFrameLayout layout;

	HideBottomBarTask(BrowserFrameLayout wherelayout) {
		layout = wherelayout;
	}

	@Override
	public final void run() {
		layout.bottomBar.getLayoutParams().height = 0;
		layout.setMeasureAllChildren(true);
		layout.requestLayout();
	}
}
