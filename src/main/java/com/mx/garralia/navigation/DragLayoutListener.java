package com.mx.garralia.navigation;

/** Told when the drag layer starts and ends a drag. */
public interface DragLayoutListener {

    void onDragStarted();

    void onDragEnded();
}
