package com.mx.garralia.navigation;

final class DialItemSaveRunnable implements Runnable {
	final MxQuickDialDragLayer layer;
	final DialItem dialItem;

	DialItemSaveRunnable(MxQuickDialDragLayer layer, DialItem dialItem) {
		this.layer = layer;
		this.dialItem = dialItem;
	}

	/**
	 * Saves one position; message 1002 is sent only when the item has a positive numeric folder
	 * id.
	 */
	public final void run() {
		QuickDialDb.updatePosition(this.dialItem.id, this.dialItem.position);
		if (this.dialItem.folderId != null && this.dialItem.folderId.length() > 0
				&& Integer.valueOf(this.dialItem.folderId).intValue() > 0) {
			this.layer.handler.sendEmptyMessage(1002);
		}

	}
}
