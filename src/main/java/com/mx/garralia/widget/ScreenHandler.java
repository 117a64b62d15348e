/*
 * Delivers SlidableScreen's scroll-finished message. After a snap scroll's duration it calls
 * onPageScrollFinished with the earlier page and the current one.
 */
package com.mx.garralia.widget;

import android.os.Handler;
import android.os.Message;

final class ScreenHandler extends Handler{
	
	final SlidableScreen screen;
	
	ScreenHandler( SlidableScreen screen){
		this.screen=screen;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
			case 256:
				// Dropping the other pending 256 messages means several quick scrolls produce a
				// single finish call.
				removeMessages(256);
				int prevPage = msg.arg1;
				screen.onPageScrollFinished(prevPage, screen.currentPage);
				break;
			default:
				break;
		}
	}
	
	
}
