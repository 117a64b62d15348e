package com.mx.garralia.navigation.reader;

/**
 * Told when a ReaderManager.refresh has finished, whether or not it fetched anything.
 */
public interface ReaderCallback {
    public void onRefreshed();
}
