package com.mx.garralia.history;

import android.util.SparseArray;

/**
 * Loads one day group's pages off the UI thread and hands them to the view's handler.
 */
final class HistoryGroupTask implements Runnable {
    final MxHistoryClientView view;
    final HistoryGroup group;
    SparseArray<HistoryItem> items;

    HistoryGroupTask(MxHistoryClientView view, int groupPosition) {
        this.view = view;
        this.group = view.groups.get(groupPosition);
    }

    @Override
    public void run() {
        items = HistoryManager.loadGroup(group);
        view.handler.obtainMessage(HistoryHandler.GROUP_LOADED, this).sendToTarget();
    }
}
