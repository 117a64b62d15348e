/*
 * Handler for one item view that acts only on message 0, the code ItemWaitForSizeRunnable sends.
 * On that message it updates the view's folder icon.
 */
package com.mx.garralia.navigation;

import android.os.Handler;
import android.os.Message;
import com.mx.calnovan.DebugLog;

final class ItemMessageHandler extends Handler {
	final MxQuickItemView view;

	ItemMessageHandler(MxQuickItemView view) {
		this.view = view;
	}

	public final void dispatchMessage(Message msg) {
		String tag = MxQuickItemView.TAG;
		String message = MxQuickItemView.TAG + " msg:" + msg.what;
		DebugLog.debug();
		switch (msg.what) {

			case 0 : {
				this.view.updateFolderIcon();
			}
		}

	}

}
