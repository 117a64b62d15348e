/*
 * Listener that runs the given end action when the animation it is attached to ends; it does not
 * read the view it holds.
 */
package com.mx.garralia.multiwindow.baseui;

/**
 * Runs the end action when a card's swipe-out animation ends.
 */
final class DismissAnimationListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final DeckChildView<?> view;
    final Runnable endAction;

    DismissAnimationListener(DeckChildView<?> view, Runnable endAction) {
        this.view = view;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        super.onAnimationEnd(animator);
        endAction.run();
    }
}
