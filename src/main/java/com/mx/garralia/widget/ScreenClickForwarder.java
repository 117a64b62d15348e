/*
 * The click listener SlidableScreen.addPage attaches to each page that is not an AdapterView. A
 * click reads the screen's click listener and current page.
 */
package com.mx.garralia.widget;

import android.view.View;

final class ScreenClickForwarder implements View.OnClickListener {


	final SlidableScreen  screen;
	
	ScreenClickForwarder(SlidableScreen screen){
		this.screen=screen;
	}
	
	@Override
	public void onClick(View v) {
		if (screen.screenClickListener != null) {
			ScreenEventListener listener = screen.screenClickListener;
			int page = screen.currentPage;
		}
	}
}
