/*
 * Runnable that sets the bottom bar's height back to the custom_bottom_panel_hight dimension. It
 * then makes the frame measure all children and requests a new layout so the height takes effect.
 */
package com.mx.braretro;

final class ContentHeightRestorer implements Runnable {	
	
	final BrowserFrameLayout layout;	
	
	ContentHeightRestorer(BrowserFrameLayout wherelayout) {
		layout = wherelayout;
	}

	@Override
	public final void run() { 
		layout.bottomBar.getLayoutParams().height = layout.getResources().getDimensionPixelSize(R.dimen.custom_bottom_panel_hight);		
		layout.setMeasureAllChildren(true);
		layout.requestLayout();
	}
}
