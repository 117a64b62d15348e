package com.b.a;

/**
 * Stand-in for the obfuscated ObjectAnimator of the animation library: a framework ObjectAnimator.
 */
public class j extends ac {
    private j(android.animation.ObjectAnimator animator) {
        super(animator);
    }

    /** ofFloat: animates the named float property of the target. */
    public static j a(Object target, String property, float... values) {
        return new j(android.animation.ObjectAnimator.ofFloat(target, property, values));
    }

    @Override
    public j a(long duration) {
        super.a(duration);
        return this;
    }
}
