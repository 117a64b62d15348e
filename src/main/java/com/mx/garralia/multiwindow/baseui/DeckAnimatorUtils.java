/*
 * A cancel that accepts null, so callers need not check whether an animator was ever created.
 */
package com.mx.garralia.multiwindow.baseui;

/**
 * Animator helpers of the deck.
 */
final class DeckAnimatorUtils {
    private DeckAnimatorUtils() {
    }

    static void cancelAnimator(com.nineoldandroids.animation.ObjectAnimator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }
}
