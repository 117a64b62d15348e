/*
 * Declares two callbacks, onShow and onHide, for implementers to answer.
 */
package com.mx.garralia.navigation;

public interface VisibilityListener {
    public void onShow();

    public void onHide();
}
