/*
 * Focuses the folder name field and opens the soft keyboard for it. If the field is empty, it is
 * filled with the default group name in gray. The name watcher is detached during that setText so
 * the fill is not counted as an edit; otherwise FolderTextWatcher would set folder.editing.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.graphics.Color;
import android.view.inputmethod.InputMethodManager;
import com.mx.garralia.R;

final class FolderFocusRunnable implements Runnable {
	final MxQuickDialDragFolder folder;
	
	FolderFocusRunnable(MxQuickDialDragFolder folder){
		this.folder = folder;
	}

	public final void run() {
		this.folder.folderNameEdit.requestFocus();
		InputMethodManager lImm = (InputMethodManager) this.folder.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		lImm.showSoftInput(this.folder.folderNameEdit, 0);
		if (this.folder.folderNameEdit.getText().toString().length() == 0) {
			this.folder.folderNameEdit.removeTextChangedListener(
					this.folder.nameWatcher);
			this.folder.folderNameEdit.setText(this.folder.getContext()
					.getString(R.string.recommend_dial_default_group_name));
			this.folder.folderNameEdit.setTextColor(Color.GRAY);
			this.folder.folderNameEdit.addTextChangedListener(
					this.folder.nameWatcher);
		}
	}
}
