/*
 * Touch listener that hides the soft keyboard tied to the fragment's title field whenever the view
 * it is set on is touched.
 */
package com.mx.garralia.navigation;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeyboardHideListener implements View.OnTouchListener {
	KeyboardHideListener(QuickDialAddManuallyFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public final boolean onTouch(View arg0, MotionEvent arg1) {
		InputMethodManager imm = (InputMethodManager) (fragment.getActivity().getSystemService("input_method"));
		imm.hideSoftInputFromWindow(fragment.titleEdit.getWindowToken(), 0);
		// Returning false leaves the touch unconsumed, so the view still handles it as usual.
		return false;
	}

	final QuickDialAddManuallyFragment fragment;
}
