package com.mx.garralia.navigation.reader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The reader grid's main-thread messages: 1 shows the items anew and tells the listener, 3 asks
 * ReaderManager for new articles, 4 reloads the items from the store.
 */
final class QuickdialHandler extends Handler {
    final MxReaderQuickdialClientView view;

    QuickdialHandler(MxReaderQuickdialClientView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            view.adapter.refresh();
            if (view.listener != null) {
                view.listener.onReaderChanged();
            }
            break;
        case 3:
            ReaderManager.getInstance(view.getContext()).refresh(null);
            break;
        case 4:
            view.loadIcons();
            break;
        default:
            break;
        }
    }
}
