package com.mx.braretro;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 3 arrives 100 ms after a touch down: from then on the bars may follow the finger.
 */
final class TouchHandler extends Handler {

	final BrowserFrameLayout layout;

	TouchHandler(BrowserFrameLayout wherelayout) {
		super(Looper.getMainLooper());
		layout = wherelayout;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 3) {
			layout.reachedLeastTouchTime = true;
		}
	}
}
