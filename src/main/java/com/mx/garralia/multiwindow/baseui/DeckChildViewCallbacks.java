package com.mx.garralia.multiwindow.baseui;

/**
 * What a card reports to its deck.
 */
interface DeckChildViewCallbacks<T> {
    void onDeckChildViewFocusChanged(DeckChildView<T> view, boolean focused);

    void onDeckChildViewClicked(T key);

    void onDeckChildViewDismissed(DeckChildView<T> view);
}
