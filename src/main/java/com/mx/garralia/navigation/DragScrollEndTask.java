package com.mx.garralia.navigation;

/**
 * Posted when a DragGridView's auto scroll has run its course, so the next move may scroll again.
 */
final class DragScrollEndTask implements Runnable {
    final DragGridView gridView;

    DragScrollEndTask(DragGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public final void run() {
        gridView.autoScrolling = false;
    }
}
