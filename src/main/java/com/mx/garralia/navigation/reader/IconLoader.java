package com.mx.garralia.navigation.reader;

/**
 * Worker thread of the reader grid: maps section ids to their icons, then loads every subscribed
 * section from the store (each load posts message 1).
 */
final class IconLoader implements Runnable {
    final MxReaderQuickdialClientView view;

    IconLoader(MxReaderQuickdialClientView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.loadIconResIds();
        for (ReaderSection section : ReaderSectionStore.getActiveSections()) {
            if (MxReaderQuickdialClientView.subscribedSectionIds.contains(section.sectionId)
                    && !view.items.containsKey(section.sectionId)) {
                view.items.put(section.sectionId, view.createItem(section.sectionId));
            }
            view.loadItem(section.sectionId);
        }
    }
}
