/*
 * When the keyboard's Done action fires, closes the folder with closeFolder(true) and reports the
 * action as handled. Other actions return false, so their default handling continues.
 */
package com.mx.garralia.navigation;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import com.mx.calnovan.DebugLog;

final class FolderEditorActionListener implements TextView.OnEditorActionListener {
	final MxQuickDialDragFolder folder;
	
	FolderEditorActionListener(MxQuickDialDragFolder folder){
		this.folder=folder;
	}

	public final boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		boolean lIsReturnHandle = false;
		String message = "onEditorAction:" + actionId;
		DebugLog.debug();
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			this.folder.closeFolder(true);
			lIsReturnHandle = true;
		}
		return lIsReturnHandle;
	}
}
