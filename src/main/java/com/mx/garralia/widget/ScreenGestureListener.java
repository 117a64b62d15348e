/*
 * Declares no methods; SlidableScreen keeps one as its gesture listener.
 */
package com.mx.garralia.widget;

public interface ScreenGestureListener{
}
