package com.mx.braretro;

import android.view.ViewGroup;

/**
 * Counterpart of ContentHeightCollapser: gives the input kit its own height again.
 */
final class ShowInputKitTask implements Runnable {

	final BrowserFrameLayout layout;

	ShowInputKitTask(BrowserFrameLayout wherelayout) {
		layout = wherelayout;
	}

	@Override
	public final void run() {
		layout.inputKit.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layout.setMeasureAllChildren(true);
		layout.requestLayout();
	}
}
