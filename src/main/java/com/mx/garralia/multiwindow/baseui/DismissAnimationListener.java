package com.mx.garralia.multiwindow.baseui;

/**
 * Runs the end action when a card's swipe-out animation ends.
 */
final class DismissAnimationListener extends com.b.a.c {
    final DeckChildView<?> view;
    final Runnable endAction;

    DismissAnimationListener(DeckChildView<?> view, Runnable endAction) {
        this.view = view;
        this.endAction = endAction;
    }

    @Override
    public void b(com.b.a.a_2 animator) {
        super.b(animator);
        endAction.run();
    }
}
