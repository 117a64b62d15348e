/*
 * The callback that MxInnerGuidePage calls on touch-down in close-on-touch mode, just before it
 * dismisses itself.
 */
package com.mx.garralia.widget;

public interface GuideListener{
	public void onDismiss();
}
