package com.mx.braretro;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;

/**
 * Finds the scrolling view of the shown content (the first visible WebView or list) and keeps it
 * as the layout's scrollTarget.
 */
final class ScrollCheckTask implements Runnable {

	final BrowserFrameLayout layout;

	ScrollCheckTask(BrowserFrameLayout wherelayout) {
		layout = wherelayout;
	}

	@Override
	public final void run() {
		layout.scrollTarget = find(layout.contentView);
	}

	private static View find(View view) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof WebView || view instanceof AbsListView) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
