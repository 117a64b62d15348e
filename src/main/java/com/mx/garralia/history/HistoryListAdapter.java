/*
 * Presents the view's day groups and the pages in childItems. Pages are keyed by their position in
 * newest-first order, so a group's pages occupy keys offset through offset + count - 1. Missing
 * pages are fetched one whole group at a time through runGroupTask.
 */
package com.mx.garralia.history;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mx.garralia.R;

/**
 * The day groups of the history list and their pages. A page not loaded yet shows blank while its
 * group loads.
 */
final class HistoryListAdapter extends BaseExpandableListAdapter {
    private final MxHistoryClientView view;

    HistoryListAdapter(MxHistoryClientView view) {
        this.view = view;
    }

    /** Starts loading the group's pages unless they are there or on their way. */
    void ensureLoaded(int groupPosition) {
        HistoryGroup group = view.groups.get(groupPosition);
        // Only the group's first key is checked because a group's pages arrive together. The
        // loading flag stops the many blank rows of one group from each starting a task.
        // HistoryHandler clears the flag once the group's pages have arrived.
        if (!group.loading && view.childItems.get(group.offset) == null) {
            group.loading = true;
            view.runGroupTask(groupPosition);
        }
    }

    @Override
    public int getGroupCount() {
        return view.groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return view.groups.get(groupPosition).count;
    }

    @Override
    public HistoryGroup getGroup(int groupPosition) {
        return view.groups.get(groupPosition);
    }

    @Override
    public HistoryItem getChild(int groupPosition, int childPosition) {
        return view.childItems.get(view.groups.get(groupPosition).offset + childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the flat newest-first position. hasStableIds returns false because a reload or
        // a new visit shifts these positions.
        return view.groups.get(groupPosition).offset + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), android.R.layout.simple_expandable_list_item_1, null);
            ((TextView) convertView).setTextColor(parent.getResources().getColor(R.color.history_group_text_color));
        }
        HistoryGroup group = getGroup(groupPosition);
        ((TextView) convertView).setText(group.title + " (" + group.count + ")");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), android.R.layout.simple_expandable_list_item_2, null);
        }
        HistoryItem item = getChild(groupPosition, childPosition);
        // A blank row starts its group's load. This covers a group shown expanded before
        // GroupStateListener requested it, and the call does nothing if a load is already
        // underway.
        if (item == null) {
            ensureLoaded(groupPosition);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item == null ? "" : item.title);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item == null ? "" : item.url);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
