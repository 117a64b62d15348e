package com.mx.garralia.history;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * A day is opened and closed by the list itself; GroupStateListener loads its pages.
 */
final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    private final MxHistoryClientView view;

    GroupClickListener(MxHistoryClientView view) {
        this.view = view;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }
}
