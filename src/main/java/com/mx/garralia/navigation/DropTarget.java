/*
 * Callback for a view that accepts another view dropped on it.
 */
package com.mx.garralia.navigation;

import android.view.View;

public interface DropTarget {
	void onDrop(View view);
}
