/*
 * Receives drag begin, each move between two positions, and drag end.
 */
package com.mx.garralia.navigation;

public interface DragCallback {
    public void onDragBegin(int position);

    public void onDragMove(int startPosition, int selectPosition);

    public void onDragEnd();
}
