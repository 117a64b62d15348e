package com.b.a;

/**
 * Stand-in for the obfuscated ValueAnimator of the animation library: a framework ValueAnimator.
 */
public class ac extends a_2 {
    ac(android.animation.ValueAnimator animator) {
        super(animator);
    }

    /** Sets the duration in ms. */
    public ac a(long duration) {
        animator.setDuration(duration);
        return this;
    }

    /** Adds an update listener, called on every frame. */
    public void a(final aj listener) {
        ((android.animation.ValueAnimator) animator).addUpdateListener(
                new android.animation.ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                        listener.a(ac.this);
                    }
                });
    }
}
