package com.mx.garralia.navigation;

import android.view.View;

/**
 * What the last touch of a DragCellLayout hit: the child view (null on an empty cell), its cell
 * {x, y} and the screen it was dragged from. The cell layout keeps it as its tag.
 */
public final class DragInfo {
    public View view;
    public int[] cell;
    public int screen;

    public View getItem() {
        return view;
    }

    public void clear() {
        view = null;
        cell = null;
    }
}
