/*
 * Declares no methods; SlidableScreen keeps one as its page-click listener.
 */
package com.mx.garralia.widget;

public interface ScreenEventListener {
}
