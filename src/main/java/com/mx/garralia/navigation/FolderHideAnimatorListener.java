/*
 * When the hide animation ends, hides the folder, clears the layer's drag flag and shows the drag
 * source view again. Android calls onAnimationEnd after a cancel as well, so this cleanup still
 * runs.
 */
package com.mx.garralia.navigation;

import android.animation.Animator;
import android.view.View;

final class FolderHideAnimatorListener implements Animator.AnimatorListener {
	final MxQuickDialDragFolder folder;

	FolderHideAnimatorListener(MxQuickDialDragFolder folder) {
		this.folder = folder;
	}

	public void onAnimationStart(Animator animation) {
	}

	public void onAnimationRepeat(Animator animation) {
	}

	public void onAnimationEnd(Animator animation) {
		this.folder.setVisibility(View.GONE);
		this.folder.dragLayer.clearDragFlag();
		if (this.folder.dragSourceView != null) {
			this.folder.dragSourceView.setVisibility(View.VISIBLE);
		}

	}

	public void onAnimationCancel(Animator animation) {
	}
}
