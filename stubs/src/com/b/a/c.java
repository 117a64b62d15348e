package com.b.a;

/**
 * Stand-in for the obfuscated AnimatorListenerAdapter of the animation library: a() on start,
 * b() on end; both empty.
 */
public abstract class c {
    public void a(a_2 animator) {
    }

    public void b(a_2 animator) {
    }
}
