/*
 * Handles taps and long presses on the rows of the day-grouped history list.
 */
package com.mx.garralia.history;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

/**
 * A tap on a page opens it; a long press offers what can be done with it.
 */
final class ChildClickListener implements ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener {
    private final MxHistoryClientView view;

    ChildClickListener(MxHistoryClientView view) {
        this.view = view;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        HistoryItem item = view.adapter.getChild(groupPosition, childPosition);
        // The child is null while its day's pages are still loading, so the tap is ignored until
        // the row is filled in.
        if (item != null) {
            view.openItem(item);
        }
        return true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        long packed = view.listView.getExpandableListPosition(position);
        // A long press on a day row returns false, which leaves it to the list's default handling.
        if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            return false;
        }
        // The page's position in newest-first order is the group's offset plus the child index.
        // For example, child 3 of a group at offset 12 is position 15, the same key used in
        // childItems.
        view.runItemTask(view.adapter.getGroup(ExpandableListView.getPackedPositionGroup(packed)).offset
                + ExpandableListView.getPackedPositionChild(packed));
        return true;
    }
}
