/*
 * A popup context menu. A provider is attached and fills the item list through add(). show()
 * builds one text row per item in a vertical list, inside a new focusable PopupWindow placed at
 * the anchor, or at the parent when no anchor was given. A row click dismisses the popup, then
 * passes the row's item to the subclass's onItemClick. reset() empties the items and drops the
 * provider before the next fill.
 */
package com.mx.braretro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A context menu shown as a popup list over the parent view. The provider attached last fills it
 * through add(); a click hands the item to onItemClick.
 */
public abstract class ContextMenuHelper {
	final ViewGroup parent;
	final View anchor;
	final int iconWidth;
	MenuProvider provider;
	/**
	 * The items stay across show() calls until reset(). add() only appends, so adding the same
	 * command twice shows two rows.
	 */
	final ArrayList<ContextMenuItem> items = new ArrayList<ContextMenuItem>();
	private PopupWindow popup;

	public ContextMenuHelper(ViewGroup parent, View anchor, int iconWidth) {
		this.parent = parent;
		this.anchor = anchor;
		this.iconWidth = iconWidth;
	}

	public final void reset() {
		items.clear();
		provider = null;
		if (popup != null) {
			popup.dismiss();
		}
	}

	public final void attach(MenuProvider menuProvider) {
		provider = menuProvider;
	}

	public final ContextMenuItem add(int commandId, CharSequence title) {
		ContextMenuItem item = new ContextMenuItem(commandId, title);
		items.add(item);
		return item;
	}

	public final void show(int gravity, int x, int y) {
		LinearLayout list = new LinearLayout(parent.getContext());
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(0xfff2f2f2);
		for (final ContextMenuItem item : items) {
			TextView row = new TextView(parent.getContext());
			row.setText(item.title);
			row.setTextColor(0xff202020);
			// Row sizes follow iconWidth: at 48 a row is at least 192 wide, with 24 padding at the
			// sides and 12 at top and bottom.
			row.setMinWidth(iconWidth * 4);
			row.setPadding(iconWidth / 2, iconWidth / 4, iconWidth / 2, iconWidth / 4);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
					onItemClick(item);
				}
			});
			list.addView(row);
		}
		popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.showAtLocation(anchor != null ? anchor : parent, gravity, x, y);
	}

	public final boolean isShowing() {
		// This is false before the first show().
		return popup != null && popup.isShowing();
	}

	protected abstract void onItemClick(ContextMenuItem item);
}
