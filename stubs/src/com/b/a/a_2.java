package com.b.a;

/**
 * Stand-in for the obfuscated Animator of the animation library the code was built with: wraps one
 * framework animator (android.animation), which does the work.
 */
public class a_2 {
    final android.animation.Animator animator;

    a_2(android.animation.Animator animator) {
        this.animator = animator;
    }

    /** Starts the animation. */
    public void a() {
        animator.start();
    }

    /** Cancels the animation. */
    public void b() {
        animator.cancel();
    }

    /** Adds a listener; its a() runs on start, b() on end. */
    public void a(final c listener) {
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                listener.a(a_2.this);
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                listener.b(a_2.this);
            }
        });
    }
}
