package com.mx.garralia.multiwindow.baseui;

import android.view.View;

/**
 * A click inside a card's header, run a little later: the close button swipes the card out, the
 * title chooses it.
 */
final class DelayedClickTask implements Runnable {
    final DeckChildView<?> card;
    final View view;

    DelayedClickTask(DeckChildView<?> card, View view) {
        this.card = card;
        this.view = view;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void run() {
        if (view == card.header.closeButton) {
            card.animateOut();
        } else if (card.listener != null) {
            ((DeckChildViewCallbacks) card.listener).onDeckChildViewClicked(card.key);
        }
    }
}
