/*
 * Saves the dial item's position through QuickDialDb, without the folder message that
 * DialItemSaveRunnable sends.
 */
package com.mx.garralia.navigation;

final class ItemSaveRunnable implements Runnable {
	final MxQuickItemView view;
	final QuickDialItemData dialItem;

	ItemSaveRunnable(MxQuickItemView view, QuickDialItemData dialItem) {
		this.view = view;
		this.dialItem = dialItem;
	}

	public final void run() {
		QuickDialDb.updatePosition(this.dialItem.rowId, this.dialItem.position);
	}
}
