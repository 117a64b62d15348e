/*
 * Holds client views in a plain ViewGroup, and getView returns that ViewGroup.
 */
package com.mx.braretro;

import android.view.View;
import android.view.ViewGroup;

public final class ViewGroupClientContainer implements ClientViewContainer{

	ViewGroup container;
	
	public ViewGroupClientContainer(ViewGroup group) {
		container = group;		
	}

	@Override
	public final void attachClientView(ClientView clientView) {		
		  // Removing every child first keeps exactly one client view shown. The new view takes
		  // focus.
		  container.removeAllViews();
		  container.addView(clientView.getView());
		  clientView.getView().requestFocus();
	}

	@Override
	public final void detachClientView(ClientView clientView) {
		  // removeViewInLayout does not request a layout pass on its own.
		  container.removeViewInLayout(clientView.getView());
	}

	@Override
	public final View getView() {
		return container;
	}
}
