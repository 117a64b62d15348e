package com.mx.garralia.multiwindow.baseui;

import com.b.a.ac;
import com.b.a.aj;

/**
 * Redraws the card on every frame of its progress (dim) animation.
 */
final class TaskProgressUpdateListener implements aj {
    final DeckChildView<?> view;

    TaskProgressUpdateListener(DeckChildView<?> view) {
        this.view = view;
    }

    @Override
    public void a(ac animator) {
        view.invalidate();
    }
}
