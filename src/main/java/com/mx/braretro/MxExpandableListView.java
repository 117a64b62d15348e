/*
 * An ExpandableListView that folds the separate expand and collapse callbacks into one listener
 * with a boolean flag.
 */
package com.mx.braretro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that reports each group's expand and collapse to one listener.
 */
public class MxExpandableListView extends ExpandableListView {

	public interface OnGroupStateListener {
		void onGroupStateChanged(int groupPosition, boolean expanded);
	}

	public MxExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Installs both platform listeners, replacing any set before; a later call replaces these. For
	 * example, expanding group 2 calls onGroupStateChanged(2, true).
	 */
	public void setOnGroupStateListener(final OnGroupStateListener listener) {
		setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				listener.onGroupStateChanged(groupPosition, true);
			}
		});
		setOnGroupCollapseListener(new OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				listener.onGroupStateChanged(groupPosition, false);
			}
		});
	}
}
