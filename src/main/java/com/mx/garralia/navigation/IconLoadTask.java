package com.mx.garralia.navigation;

import android.text.TextUtils;

import com.mx.garralia.utils.HttpClientHelper;

import java.util.ArrayList;

/**
 * Downloads the icons of quick dials. With auto-save on (the default) each icon is stored in its
 * mxquickdial row, and one change broadcast follows the last one.
 */
class IconLoadTask implements Runnable {
    private final ArrayList<IconRequest> requests;
    private boolean autoSave = true;

    IconLoadTask(ArrayList<IconRequest> requests) {
        this.requests = requests;
    }

    final void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    @Override
    public void run() {
        HttpClientHelper http = new HttpClientHelper();
        boolean saved = false;
        for (IconRequest request : requests) {
            if (TextUtils.isEmpty(request.url)) {
                continue;
            }
            byte[] data = null;
            try {
                data = http.fetchBytes(request.url, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data == null || data.length == 0) {
                continue;
            }
            if (autoSave) {
                saved |= QuickDialDb.updateIcon((int) request.rowId, data);
            }
            onIconLoaded(request, data);
        }
        if (saved) {
            QuickDialDb.notifyQuickDialChanged();
        }
    }

    /** Called for each downloaded icon. */
    protected void onIconLoaded(IconRequest request, byte[] data) {
    }
}
