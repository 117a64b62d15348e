package com.mx.garralia.navigation;

import java.util.ArrayList;

final class IconCacheTask extends IconLoadTask {
    final QuickDialManager manager;

    IconCacheTask(QuickDialManager manager,
            ArrayList<IconRequest> iconDatas) {
        super(iconDatas);
        this.manager = manager;
    }

    /**
     * Stores the image bytes in the row and signals a change for every single icon.
     */
    @Override
    protected final void onIconLoaded(IconRequest request, byte[] data) {
        QuickDialDb.updateIcon(request.rowId, data);
        QuickDialDb.notifyQuickDialChanged();
    }

}
