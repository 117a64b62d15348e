package com.mx.garralia.multiwindow;

/**
 * One card of the overview: a window (client view group) and its thumbnail load.
 */
final class SnapshotEntry {
    final MultiWindowController page;
    String url;
    String groupId;
    String title;
    int viewHash;
    int position;
    boolean active;
    boolean valid = true;
    ThumbLoadTask loadTask;
    Runnable pendingRunnable;

    SnapshotEntry(MultiWindowController page) {
        this.page = page;
    }

    @Override
    public String toString() {
        return "SnapshotEntry " + groupId + " " + url;
    }
}
