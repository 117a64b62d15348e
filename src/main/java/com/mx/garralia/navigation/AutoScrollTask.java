/*
 * Scrolls the drag layer's cell scroll view by scrollSpeed while a drag is in progress and a
 * scroll view exists, then re-posts itself every 20 ms while scrollState stays 1, so a single post
 * keeps the scroll going until that state changes.
 */
package com.mx.garralia.navigation;

public final class AutoScrollTask implements Runnable {
    final DragLayerLayout layout;

    public AutoScrollTask(DragLayerLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        if (layout.dragging) {
            if (layout.cellScrollView == null) {
                return;
            }
            // Direction 2 lowers scrollY and clamps it at 0: scrollY 5 with speed 10 gives 0.
            if (layout.scrollDirection == 2) {
                int y = layout.cellScrollView.getScrollY() - layout.scrollSpeed;
                if (y < 0) {
                    y = 0;
                }
                layout.cellScrollView.scrollTo(0, y);
            }
            if (layout.scrollDirection == 3) {
                int y = layout.cellScrollView.getScrollY()
                        + layout.scrollSpeed;
                layout.cellScrollView
                        .scrollTo(0, y);
            }
            // Keep scrolling while the scroll state stays active
            if (layout.scrollState == 1) {
                layout.postDelayed(this, 20L);
            }
        }
    }
}
