/*
 * Closes the folder with closeFolder(true) on the Enter key's down event and consumes it. The up
 * event and other keys are returned unhandled.
 */
package com.mx.garralia.navigation;

import android.view.KeyEvent;
import android.view.View;
import com.mx.calnovan.DebugLog;

final class FolderKeyListener implements View.OnKeyListener {
	final MxQuickDialDragFolder folder;
	
	FolderKeyListener(MxQuickDialDragFolder folder){
		this.folder = folder;
	}

	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean lIsHandle = false;
		String message = "MxQuickDialDragFolder onKeyListenter:" + keyCode;
		DebugLog.debug();
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			DebugLog.debug();
			this.folder.closeFolder(true);
			lIsHandle = true;
		}
		return lIsHandle;
	}
}
