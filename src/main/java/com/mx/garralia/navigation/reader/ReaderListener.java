package com.mx.garralia.navigation.reader;

/**
 * Told by the reader grid when its sections or unread counts were shown anew.
 */
public interface ReaderListener {
    public void onReaderChanged();
}
