/*
 * Keeps the quick dial item list in step with a grid drag. onDragBegin records the start index and
 * turns off the parent pager's gestures, onDragMove moves the dragged item within items and
 * renumbers every position, and onDragEnd restores gestures and marks the quick dial data modified
 * only when the item ended at a new index. getParent() must be an MxBrowserHomeView.MxViewPager,
 * or the casts throw.
 */
package com.mx.garralia.navigation;

import com.mx.garralia.statistics.StatisticsManager;
import com.mx.calnovan.DebugLog;

final class HomeDragCallback implements DragCallback {
    final MxHomeView homeView;

    HomeDragCallback(MxHomeView homeView) {
        this.homeView = homeView;
        this.dragStartPosition = -1;
        this.dragSelectPosition = -1;
    }

    /**
     * Both stay -1 outside a drag; onDragEnd reads -1 as no begin or no move.
     */
    private int dragStartPosition;
    private int dragSelectPosition;

    @Override
    public final void onDragMove(int startPosition, int selectPosition) {
        String message = "updateAdapterData startPosition=" + startPosition
                + " selectPosition=" + selectPosition + ",size="
                + homeView.items.size();
        DebugLog.verbose();
        // Nothing changes when the positions match or startPosition equals the list size, an index
        // one past the last item.
        if (startPosition != selectPosition
                && startPosition != homeView.items.size()) {
            // Drops past the end land on the last item: with 5 items, start 1 and select 7 give
            // select 4, so item 1 is removed and reinserted at index 4.
            if (selectPosition >= homeView.items.size()) {
                selectPosition = homeView.items.size() - 1;
            }
            homeView.gridAdapter.setDragPosition(selectPosition);
            QuickDialItemData draggedItem = (QuickDialItemData) homeView.items.remove(startPosition);
            homeView.items.add(selectPosition, draggedItem);
            dragSelectPosition = selectPosition;
            // Keep each item's stored position in step with its index
            for (int i = 0; i < homeView.items.size(); i++) {
                ((QuickDialItemData) homeView.items.get(i)).position = i;
            }
            homeView.gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onDragEnd() {
        ((MxBrowserHomeView.MxViewPager) homeView.getParent())
                .homeView.onDragEnd();
        ((MxBrowserHomeView.MxViewPager) homeView.getParent())
                .homeView.setCanPerformGesture(true);
        homeView.gridAdapter.setDragPosition(-1);
        DebugLog.verbose();
        // Dropping back on the start index counts as no change.
        if (dragStartPosition >= 0 && dragSelectPosition >= 0
                && dragStartPosition != dragSelectPosition) {
            DebugLog.verbose();
            QuickDialManager.getInstance().markModified();
        }
        dragSelectPosition = -1;
        dragStartPosition = -1;
        MxHomeView.finishDrag(homeView);
    }

    @Override
    public final void onDragBegin(int position) {
        dragStartPosition = position;
        homeView.gridAdapter.beginDrag();
        ((MxBrowserHomeView.MxViewPager) homeView.getParent())
                .homeView.onDragBegin(position);
        StatisticsManager.getInstance().collectUiByButton(14, 2);
        homeView.gridAdapter.setDragPosition(position);
        ((MxBrowserHomeView.MxViewPager) homeView.getParent())
                .homeView.setCanPerformGesture(false);
        String message = "onDragBegin is working dragPosition: " + position;
        DebugLog.debug();
    }
}
