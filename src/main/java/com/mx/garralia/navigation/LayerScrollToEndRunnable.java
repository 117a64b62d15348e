/*
 * Scrolls the layer's scroll view to its bottom edge using fullScroll with FOCUS_DOWN.
 */
package com.mx.garralia.navigation;

import android.view.View;

final class LayerScrollToEndRunnable implements Runnable {
	final MxQuickDialDragLayer layer;

	LayerScrollToEndRunnable(MxQuickDialDragLayer layer) {
		this.layer = layer;
	}

	public final void run() {
		this.layer.scrollView.fullScroll(View.FOCUS_DOWN);
	}
}
