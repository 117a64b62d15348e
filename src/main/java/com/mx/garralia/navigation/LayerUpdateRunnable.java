/*
 * Runnable that reloads the layer's items when it runs.
 */
package com.mx.garralia.navigation;

final class LayerUpdateRunnable implements Runnable {
	final MxQuickDialDragLayer layer;
	
	LayerUpdateRunnable(MxQuickDialDragLayer layer){
		this.layer = layer;
	}

	public final void run() {
		this.layer.reloadItems();
	}
}
