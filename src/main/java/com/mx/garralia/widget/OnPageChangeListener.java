/*
 * Receives the target page index from SlidableScreen when a snap scroll starts toward a different
 * page.
 */
package com.mx.garralia.widget;

public interface OnPageChangeListener {
	
	public void onPageChanged(int page);
}
