/*
 * Consumes a long click on the title only while its text equals the default group name, so that
 * case gets no further long-click handling. Any other name returns false.
 */
package com.mx.garralia.navigation;

import android.view.View;
import android.widget.TextView;
import com.mx.garralia.R;

final class FolderLongClickListener implements View.OnLongClickListener {

	final MxQuickDialDragFolder folder;

	FolderLongClickListener(MxQuickDialDragFolder folder) {
		this.folder = folder;
	}

	public final boolean onLongClick(View v) {
		TextView txt = (TextView) v;
		String name = txt.getText().toString();
		boolean isDefault = name.equals(this.folder.getResources().getString(
				R.string.recommend_dial_default_group_name));
		return isDefault;
	}
}
