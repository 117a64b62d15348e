/*
 * Animator listener that runs a given Runnable when the animation it is attached to ends.
 */
package com.mx.garralia.multiwindow;

/**
 * Same as RunOnAnimationEnd: the callback runs from onAnimationEnd() after super.onAnimationEnd(),
 * with no null check.
 */
final class RunOnAnimationEndCompat
        extends com.nineoldandroids.animation.AnimatorListenerAdapter {

    RunOnAnimationEndCompat(final MultiWindowController page,
            final Runnable callback) {
        this.page = page;
        this.callback = callback;
    }

    final MultiWindowController page;
    final Runnable callback;

    @Override
    public final void onAnimationStart(final com.nineoldandroids.animation.Animator animator) {
        super.onAnimationStart(animator);
    }

    @Override
    public final void onAnimationEnd(final com.nineoldandroids.animation.Animator animator) {
        super.onAnimationEnd(animator);
        // Animators call onAnimationEnd after onAnimationCancel as well, so the callback also runs
        // when the animation is cancelled.
        this.callback.run();
    }

}
