/*
 * Watches the folder name field. beforeTextChanged saves the text as it was, and onTextChanged
 * checks whether that saved text was the default group name. If it was, the new text is kept minus
 * the placeholder and the cursor moves to the end. Each onTextChanged call marks the folder as
 * being edited.
 */
package com.mx.garralia.navigation;

import android.text.Editable;
import android.text.TextWatcher;
import com.mx.garralia.R;
import com.mx.calnovan.DebugLog;

final class FolderTextWatcher implements TextWatcher {

	private String lastText;
	final MxQuickDialDragFolder folder;

	FolderTextWatcher(MxQuickDialDragFolder folder) {
		this.folder = folder;
		this.lastText = "";
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		String message = "onTextChanged:" + s.toString() + " now text:"
				+ this.folder.folderNameEdit.getText().toString();
		DebugLog.debug();
		// drop the default-name placeholder once the user starts typing
		if (lastText.equals(folder.getResources().getString(R.string.recommend_dial_default_group_name))) {
			// Detached so that the setText below does not re-enter onTextChanged.
			this.folder.folderNameEdit.removeTextChangedListener(
					this.folder.nameWatcher);
			// If the placeholder is followed by a typed x, replace leaves just x.
			this.folder.folderNameEdit.setText(s.toString().replace(
					this.folder.getResources().getString(
							R.string.recommend_dial_default_group_name), ""));
			this.folder.folderNameEdit.setSelection(
					this.folder.folderNameEdit.getText().toString().length());
			this.folder.folderNameEdit.addTextChangedListener(
					this.folder.nameWatcher);
		}

		// Typing is an edit: closing the folder saves the name.
		this.folder.editing = true;
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		DebugLog.debug();
		this.lastText = this.folder.folderNameEdit.getText().toString();
	}

	public final void afterTextChanged(Editable s) {
	}
}
