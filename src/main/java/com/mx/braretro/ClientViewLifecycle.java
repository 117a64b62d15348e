package com.mx.braretro;

import android.view.View;

/**
 * Anything that shows as one view in the main frame: a client view or its container.
 */
public interface ClientViewLifecycle {
	View getView();
}
