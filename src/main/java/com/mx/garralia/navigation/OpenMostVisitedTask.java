/*
 * Adds one most visited page to the quick dial and reports the outcome to the fragment's handler:
 * EXISTS when it is already there, ADDED after a successful insert, and nothing when the insert
 * returns -1.
 */
package com.mx.garralia.navigation;

import com.mx.garralia.history.HistoryManager;

/** Adds a most visited page to the quick dial unless it is there already. */
final class OpenMostVisitedTask implements Runnable {
    final QuickDialMostVisitedFragment fragment;
    final int addToQA;
    final String url;
    final String title;

    OpenMostVisitedTask(QuickDialMostVisitedFragment fragment, int addToQA, String url, String title) {
        this.fragment = fragment;
        this.addToQA = addToQA;
        this.url = url;
        this.title = title;
    }

    @Override
    public void run() {
        // A row already marked (addToQA nonzero) skips the insert and takes the same -2 path as an
        // insert that reports the dial exists.
        long result = addToQA != 0 ? -2L : QuickDialDb.addQuickDial(title, url);
        if (result == -2L) {
            fragment.handler.sendEmptyMessage(MostVisitedHandler.EXISTS);
        } else if (result != -1L) {
            // The change is marked, broadcast and the history refreshed before ADDED makes the
            // fragment reload its list.
            QuickDialManager.markModified();
            QuickDialDb.notifyQuickDialChanged();
            HistoryManager.refresh();
            fragment.handler.sendEmptyMessage(MostVisitedHandler.ADDED);
        }
    }
}
