package com.mx.garralia.navigation.reader;

/**
 * Reloads the reader grid's items once ReaderManager has stored new sections or articles.
 */
final class QuickdialObserver implements ReaderObserver {
    final MxReaderQuickdialClientView view;

    QuickdialObserver(MxReaderQuickdialClientView view) {
        this.view = view;
    }

    @Override
    public void onReaderUpdated() {
        view.handler.sendEmptyMessage(4);
    }
}
