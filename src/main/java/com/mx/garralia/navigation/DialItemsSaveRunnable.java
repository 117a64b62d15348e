/*
 * Saves many dial positions in one batch. Map keys are items and values are their new positions,
 * and each item's position field is set in place. The placeholder whose title equals the
 * recommend_dial_edit string is left out of the batch. Message 1002 is sent once afterwards if any
 * saved item has a positive numeric parentId.
 */
package com.mx.garralia.navigation;

import com.mx.garralia.R;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

final class DialItemsSaveRunnable implements Runnable {
	final MxQuickDialDragLayer layer;
	final Map map;

	DialItemsSaveRunnable(MxQuickDialDragLayer layer, Map map) {
		this.layer = layer;
		this.map = map;
	}

	public final void run() {
		Set keys = this.map.keySet();
		ArrayList<QuickDialItemData> items = new ArrayList<QuickDialItemData>();
		boolean folderChanged = false;

		for (Object localO : keys) {
			int position = (Integer) this.map.get(localO);
			QuickDialItemData item = (QuickDialItemData) localO;
			item.position = position;
			// skip the "add" placeholder item
			if (!this.layer.getContext().getResources().getString(
					R.string.recommend_dial_edit).equals(item.title)) {
				if (item.parentId != null && item.parentId.length() > 0
						&& Integer.valueOf(item.parentId).intValue() > 0) {
					folderChanged = true;
				}
				items.add(item);
			}
		}

		QuickDialDb.updateQuickDialPositions(items);
		if (folderChanged) {
			this.layer.handler.sendEmptyMessage(1002);
		}

	}
}
