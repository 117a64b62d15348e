/*
 * Scrolls the deck to page.currentIndex; deckView must still be set, as ClearStateTask leaves it
 * null.
 */
package com.mx.garralia.multiwindow;

final class RestoreDeckTask
        implements Runnable {

    RestoreDeckTask(final MultiWindowController page) {
        this.page = page;
    }

    final MultiWindowController page;

    @Override
    public final void run() {
        this.page.deckView.scrollToChild(this.page.currentIndex);
    }
}
