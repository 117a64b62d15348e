package com.mx.garralia.navigation.reader;

/**
 * Told on the main thread after ReaderManager stored new sections or articles.
 */
public interface ReaderObserver {
    public void onReaderUpdated();
}
