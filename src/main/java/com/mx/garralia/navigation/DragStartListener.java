package com.mx.garralia.navigation;

import android.view.View;

/** A workspace hands it an item that came from the folder and belongs on its own screen now. */
public interface DragStartListener {

    void onFolderChildDragOut(View v);
}
