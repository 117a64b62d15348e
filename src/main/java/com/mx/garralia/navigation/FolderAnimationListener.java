/*
 * Animation listener whose behaviour is chosen by the state given to setState before the animation
 * runs. In state 1, the start clears the layer's drag flag and shows the drag source view again,
 * and the end hides the folder. State 0 only calls DebugLog at the end.
 */
package com.mx.garralia.navigation;

import android.view.View;
import android.view.animation.Animation;
import com.mx.calnovan.DebugLog;

final class FolderAnimationListener implements Animation.AnimationListener {

	private int state;
	final MxQuickDialDragFolder folder;

	public FolderAnimationListener(MxQuickDialDragFolder folder) {
		this.folder = folder;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final void onAnimationStart(Animation animation) {
		switch (this.state) {
			case 0 :
				break;
			case 1 :
				this.folder.dragLayer.clearDragFlag();
				if (this.folder.dragSourceView != null) {
					this.folder.dragSourceView.setVisibility(View.VISIBLE);
				}

				return;
			default :
		}
	}

	public final void onAnimationEnd(Animation animation) {
		switch (this.state) {
			case 0 :
				DebugLog.debug();
				break;
			case 1 :
				this.folder.setVisibility(View.GONE);
				break;
			default :
		}
	}

	public final void onAnimationRepeat(Animation animation) {
	}
}
