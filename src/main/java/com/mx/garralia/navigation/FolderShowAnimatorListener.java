/*
 * Makes the folder visible only once its show animation ends. Android also calls onAnimationEnd
 * after a cancel.
 */
package com.mx.garralia.navigation;

import android.animation.Animator;
import android.view.View;

final class FolderShowAnimatorListener implements Animator.AnimatorListener {
	final MxQuickDialDragFolder folder;

	FolderShowAnimatorListener(MxQuickDialDragFolder folder) {
		this.folder = folder;
	}

	public final void onAnimationEnd(Animator animation) {
		this.folder.setVisibility(View.VISIBLE);
	}

	public final void onAnimationCancel(Animator animation) {
	}

	public final void onAnimationStart(Animator animation) {
	}

	public final void onAnimationRepeat(Animator animation) {
	}
}
