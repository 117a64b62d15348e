package com.mx.garralia.navigation;

import android.view.View;

/** Told when an item dragged from the open folder is taken out of it. */
public interface DragEventHandler {

    void onDropCompletedFolder(View v);
}
