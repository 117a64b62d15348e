package com.mx.garralia.navigation;

import android.view.View;

/** Starts a drag of a view that belongs to the given host; dragInfo is handed to the targets. */
public interface DragController {

    void startDrag(View v, DragHost source, Object dragInfo);
}
