package com.mx.garralia.navigation;

import android.view.View;

/**
 * A view that a dragged item can be dropped on: the workspaces and the quick-dial cells. The drag
 * layer asks acceptDrop while looking for the target under the finger, then sends enter, over,
 * cancel (when the finger leaves) and drop.
 */
public interface DragItem {

    boolean acceptDrop(DragHost source, View v);

    void onDragEnter(DragHost source, View v);

    /** x and y are the finger in this view's parent; offsets are where the item was grabbed. */
    void onDragOver(DragHost source, View v, int x, int y, int xOffset, int yOffset, Object dragInfo);

    void onDragCancel();

    void onDrop(DragHost source, View v, Object dragInfo);
}
