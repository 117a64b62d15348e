/*
 * Writes each item's current position back to the section store under its section id, one update
 * per item in list order.
 */
package com.mx.garralia.navigation.reader;

import java.util.List;

/**
 * Stores the grid's section order.
 */
final class PositionSaveTask implements Runnable {
    final List<QuickdialItem> items;

    PositionSaveTask(List<QuickdialItem> items) {
        this.items = items;
    }

    @Override
    public void run() {
        for (QuickdialItem item : items) {
            ReaderSectionStore.updateSectionPosition(item.sectionId, item.position);
        }
    }
}
