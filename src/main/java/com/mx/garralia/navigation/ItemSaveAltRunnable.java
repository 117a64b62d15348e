package com.mx.garralia.navigation;

final class ItemSaveAltRunnable implements Runnable {
	final MxQuickItemView view;
	final DialItem dialItem;

	ItemSaveAltRunnable(MxQuickItemView view, DialItem dialItem) {
		this.view = view;
		this.dialItem = dialItem;
	}

	/**
	 * Persists only the icon for this dial id; position is untouched.
	 */
	public final void run() {
		QuickDialDb.updateIcon(this.dialItem.id, this.dialItem.icon);
	}

}
