/*
 * Runnable holding a touch point; when run during a grid drag it moves the drag image to that
 * point and, unless auto scrolling already runs, checks whether to start it.
 */
package com.mx.garralia.navigation;

final class DragMoveTask implements Runnable {
    final DragGridView gridView;
    float touchX;
    float touchY;

    public DragMoveTask(
            DragGridView gridView,
            float touchX, float touchY) {
        this.gridView = gridView;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public final void run() {
        if (gridView.dragging) {
            DragGridView.moveDragImage(gridView, touchX, touchY);
            if (!gridView.autoScrolling) {
                DragGridView.checkAutoScroll(gridView, touchX, touchY);
            }
        }
    }
}
