/*
 * Saves the dial item's current icon to its database row, matched by row id, through QuickDialDb.
 */
package com.mx.garralia.navigation;

final class ItemSaveAltRunnable implements Runnable {
	final MxQuickItemView view;
	final QuickDialItemData dialItem;

	ItemSaveAltRunnable(MxQuickItemView view, QuickDialItemData dialItem) {
		this.view = view;
		this.dialItem = dialItem;
	}

	public final void run() {
		QuickDialDb.updateIcon(this.dialItem.rowId, this.dialItem.icon);
	}

}
