package com.mx.garralia.multiwindow.baseui;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Redraws the card on every frame of its progress (dim) animation.
 */
final class TaskProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DeckChildView<?> view;

    TaskProgressUpdateListener(DeckChildView<?> view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        view.invalidate();
    }
}
