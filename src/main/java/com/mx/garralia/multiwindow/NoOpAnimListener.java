package com.mx.garralia.multiwindow;

/**
 * onAnimationUpdate() is empty, so attaching this listener has no effect.
 */
final class NoOpAnimListener
        implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    
    NoOpAnimListener(final MultiWindowController page) {
        this.page = page;
    }

    final MultiWindowController page;

    @Override
    public final void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animator) {

    }
}
