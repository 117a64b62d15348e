/*
 * Loads a day's pages when it is expanded. Collapsing does nothing, and pages already loaded stay
 * in childItems.
 */
package com.mx.garralia.history;

import com.mx.braretro.MxExpandableListView;

/**
 * An opened day gets its pages loaded.
 */
final class GroupStateListener implements MxExpandableListView.OnGroupStateListener {
    private final MxHistoryClientView view;

    GroupStateListener(MxHistoryClientView view) {
        this.view = view;
    }

    @Override
    public void onGroupStateChanged(int groupPosition, boolean expanded) {
        if (expanded) {
            view.adapter.ensureLoaded(groupPosition);
        }
    }
}
