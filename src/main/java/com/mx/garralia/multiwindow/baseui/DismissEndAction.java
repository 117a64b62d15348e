package com.mx.garralia.multiwindow.baseui;

/**
 * After a card has left the screen: tells its deck that it was dismissed.
 */
final class DismissEndAction implements Runnable {
    final DeckChildView<?> owner;
    final DeckChildView view;

    DismissEndAction(DeckChildView<?> owner, DeckChildView<?> view) {
        this.owner = owner;
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        if (view.listener != null) {
            view.listener.onDeckChildViewDismissed(view);
        }
    }
}
