package com.mx.garralia.multiwindow;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * The root of the overview's window: the deck, the toolbar at the bottom and the first-run guide.
 * Back closes the overview; the toolbar's close all closes every window, then the overview.
 */
final class MultiWindowViewContainer extends RelativeLayout {
    private GuidePageCallback listener;

    MultiWindowViewContainer(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    final void setActionListener(GuidePageCallback listener) {
        this.listener = listener;
    }

    final void closeAll() {
        if (listener != null) {
            listener.onConfirm();
            listener.onClose();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && listener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                listener.onClose();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
