/*
 * Runnable that sets the input kit's height to zero, then makes the frame measure all children and
 * lay out again.
 */
package com.mx.braretro;

final class ContentHeightCollapser implements Runnable {	
	
	final BrowserFrameLayout layout;
	
	ContentHeightCollapser(BrowserFrameLayout wherelayout) {
		layout = wherelayout;
	}

	@Override
	final public void run() {
		layout.inputKit.getLayoutParams().height = 0;
		layout.setMeasureAllChildren(true);
		layout.requestLayout();
	}
}
