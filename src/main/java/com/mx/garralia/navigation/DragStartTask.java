/*
 * Starts a grid drag at the stored touch point; the coordinates are truncated toward zero, so 12.7
 * becomes 12.
 */
package com.mx.garralia.navigation;

final class DragStartTask implements Runnable {
    final DragGridView gridView;
    float touchX;
    float touchY;

    public DragStartTask(
            DragGridView gridView,
            float touchX, float touchY) {
        this.gridView = gridView;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public final void run() {
        DragGridView.startDrag(gridView, (int) touchX, (int) touchY);
    }
}
