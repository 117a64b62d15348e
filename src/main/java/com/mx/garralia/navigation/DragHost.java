package com.mx.garralia.navigation;

import android.view.View;

/** The source of a drag: told where its item ended up. */
public interface DragHost {

    /** target is the DragItem the item was dropped on, or null; success false puts it back. */
    void onDropCompleted(View target, boolean success);
}
