package com.b.c;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

/**
 * Stand-in for the obfuscated ViewPropertyAnimator of the animation library: the framework's
 * View.animate().
 */
public final class b {
    private final ViewPropertyAnimator animator;

    private b(View view) {
        animator = view.animate();
    }

    /** animate(view) */
    public static b a(View view) {
        return new b(view);
    }

    /** translationX */
    public b a(float value) {
        animator.translationX(value);
        return this;
    }

    /** translationY */
    public b b(float value) {
        animator.translationY(value);
        return this;
    }

    /** scaleX */
    public b c(float value) {
        animator.scaleX(value);
        return this;
    }

    /** scaleY */
    public b d(float value) {
        animator.scaleY(value);
        return this;
    }

    /** alpha */
    public b e(float value) {
        animator.alpha(value);
        return this;
    }

    /** duration in ms */
    public b a(long duration) {
        animator.setDuration(duration);
        return this;
    }

    /** start delay in ms */
    public b b(long delay) {
        animator.setStartDelay(delay);
        return this;
    }

    public b a(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    /** The listener's a() runs on start, b() on end (its animator argument is null). */
    public b a(final com.b.a.c listener) {
        animator.setListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                listener.a(null);
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                listener.b(null);
            }
        });
        return this;
    }

    /** start */
    public void a() {
        animator.start();
    }
}
