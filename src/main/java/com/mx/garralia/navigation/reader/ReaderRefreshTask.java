package com.mx.garralia.navigation.reader;

/**
 * One update of ReaderManager on a worker thread, then the callback (if any).
 */
final class ReaderRefreshTask implements Runnable {
    final ReaderManager manager;
    final String sectionId;
    final ReaderCallback callback;

    ReaderRefreshTask(ReaderManager manager, String sectionId, ReaderCallback callback) {
        this.manager = manager;
        this.sectionId = sectionId;
        this.callback = callback;
    }

    @Override
    public void run() {
        manager.update(sectionId);
        if (callback != null) {
            callback.onRefreshed();
        }
    }
}
