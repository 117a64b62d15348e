package com.mx.garralia.history;

/**
 * Gets the page at a position of the history list (from the store when it is not loaded yet) off
 * the UI thread, and has the view's handler offer what can be done with it.
 */
final class HistoryItemTask implements Runnable {
    final MxHistoryClientView view;
    final int position;
    private HistoryItem item;

    HistoryItemTask(MxHistoryClientView view, int position) {
        this.view = view;
        this.position = position;
        this.item = view.childItems.get(position);
    }

    @Override
    public void run() {
        if (item == null) {
            item = HistoryManager.loadItem(position);
        }
        if (item != null) {
            view.handler.obtainMessage(HistoryHandler.SHOW_ITEM, item).sendToTarget();
        }
    }
}
