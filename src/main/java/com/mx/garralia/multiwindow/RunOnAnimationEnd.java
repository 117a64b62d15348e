package com.mx.garralia.multiwindow;

/**
 * Runs the callback after super.onAnimationEnd(). The callback must be non-null, as it is called
 * unchecked.
 */
final class RunOnAnimationEnd extends com.nineoldandroids.animation.AnimatorListenerAdapter {

    RunOnAnimationEnd(final MultiWindowController page, final Runnable callback) {
        this.page = page;
        this.callback = callback;
    }

    final MultiWindowController page;
    final Runnable callback;

    @Override
    public final void onAnimationStart(final com.nineoldandroids.animation.Animator arg0) {
        super.onAnimationStart(arg0);
    }

    @Override
    public final void onAnimationEnd(final com.nineoldandroids.animation.Animator animator) {
        super.onAnimationEnd(animator);
        this.callback.run();
    }
}
