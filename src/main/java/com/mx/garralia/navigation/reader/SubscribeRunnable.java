package com.mx.garralia.navigation.reader;

import java.util.List;

/**
 * Stores the places of newly subscribed sections, puts them on the grid, then fetches their
 * articles so their unread counts show.
 */
final class SubscribeRunnable implements Runnable {
    final MxReaderQuickdialClientView view;
    final List<SectionUpdate> updates;

    SubscribeRunnable(MxReaderQuickdialClientView view, List<SectionUpdate> updates) {
        this.view = view;
        this.updates = updates;
    }

    @Override
    public void run() {
        for (SectionUpdate update : updates) {
            ReaderSectionStore.updateSectionPosition(update.sectionId, update.position);
            QuickdialItem item = view.createItem(update.sectionId);
            view.items.put(update.sectionId, item);
        }
        view.handler.sendEmptyMessage(1);
        ReaderManager manager = ReaderManager.getInstance(view.getContext());
        for (SectionUpdate update : updates) {
            manager.update(update.sectionId);
            view.loadItem(update.sectionId);
        }
    }
}
