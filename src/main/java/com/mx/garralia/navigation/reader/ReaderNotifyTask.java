package com.mx.garralia.navigation.reader;

/**
 * Posted to the main thread: tells ReaderManager's observers about stored changes.
 */
final class ReaderNotifyTask implements Runnable {
    final ReaderManager manager;

    ReaderNotifyTask(ReaderManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.notifyObservers();
    }
}
