package com.mx.braretro;

import android.view.ViewGroup;

/**
 * Layout params of a client view inside its container: it fills the container.
 */
public final class ContentLayoutParams {
	public static final ViewGroup.LayoutParams DEFAULT = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	private ContentLayoutParams() {
	}
}
