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
     * Stores the image bytes in the carousel rows of this icon and signals a change for every
     * single icon.
     */
    @Override
    protected final void onIconLoaded(IconRequest request, byte[] data) {
        QuickDialDb.updateCarouselIcon(request.url, data);
        QuickDialDb.notifyQuickDialChanged();
    }

}
