package com.b.a;

/**
 * Stand-in for the obfuscated AnimatorUpdateListener of the animation library.
 */
public interface aj {
    void a(ac animator);
}
