/*
 * When the toggle animation ends, clears the animations on the top bar and the content view and
 * sets the content offset to 0.
 */
package com.mx.braretro;

import android.os.Build;
import android.view.animation.Animation;

final class ToggleAnimationListenerOff implements Animation.AnimationListener {	
	
	final BrowserFrameLayout layout;	
	
	ToggleAnimationListenerOff(BrowserFrameLayout wherelayout) {
		layout = wherelayout;
	}

	@Override
	public final void onAnimationStart(Animation animation) {		
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {		
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		layout.topBar.clearAnimation();	
		layout.contentView.clearAnimation();
		// Build.VERSION.SDK is the API level as a string. Levels above 15 get the value as a
		// translation, and older ones get it as padding.
		if(Integer.parseInt(Build.VERSION.SDK)>Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			layout.setContentViewTranslationY(0);
		}else{
			layout.setContentViewPadding(0);
		}
	}			
}
