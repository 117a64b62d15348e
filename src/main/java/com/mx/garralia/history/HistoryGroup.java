package com.mx.garralia.history;

/**
 * The pages of one day: count pages from position offset of the newest-first order.
 */
final class HistoryGroup {
    final String title;
    final long dayStart;
    final int offset;
    int count;
    boolean loading;

    HistoryGroup(String title, long dayStart, int offset) {
        this.title = title;
        this.dayStart = dayStart;
        this.offset = offset;
    }
}
