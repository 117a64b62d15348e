/*
 * Saves one dial item's position through QuickDialDb. If its parentId parses to a positive number,
 * it then sends message 1002 to the layer's handler.
 */
package com.mx.garralia.navigation;

final class DialItemSaveRunnable implements Runnable {
	final MxQuickDialDragLayer layer;
	final QuickDialItemData dialItem;

	DialItemSaveRunnable(MxQuickDialDragLayer layer, QuickDialItemData dialItem) {
		this.layer = layer;
		this.dialItem = dialItem;
	}

	public final void run() {
		QuickDialDb.updatePosition(this.dialItem.rowId, this.dialItem.position);
		if (this.dialItem.parentId != null && this.dialItem.parentId.length() > 0
				&& Integer.valueOf(this.dialItem.parentId).intValue() > 0) {
			this.layer.handler.sendEmptyMessage(1002);
		}

	}
}
