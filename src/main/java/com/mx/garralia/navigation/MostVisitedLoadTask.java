package com.mx.garralia.navigation;

import android.os.Message;

import com.mx.garralia.history.HistoryManager;

/** Reads the most visited pages from the history store off the UI thread. */
final class MostVisitedLoadTask implements Runnable {
    final QuickDialMostVisitedFragment fragment;

    MostVisitedLoadTask(QuickDialMostVisitedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Message m = fragment.handler.obtainMessage(MostVisitedHandler.LOADED, HistoryManager.getMostVisited());
        fragment.handler.sendMessage(m);
    }
}
