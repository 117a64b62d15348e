package com.mx.garralia.navigation.reader;

import com.mx.garralia.navigation.DragCallback;
import com.mx.braretro.TaskScheduler;

/**
 * Moves a dragged section to the cell it is over; on drop the new order is stored.
 */
final class QuickdialDragListener implements DragCallback {
    final MxReaderQuickdialClientView view;

    QuickdialDragListener(MxReaderQuickdialClientView view) {
        this.view = view;
    }

    @Override
    public void onDragBegin(int position) {
    }

    @Override
    public void onDragMove(int startPosition, int selectPosition) {
        java.util.ArrayList<QuickdialItem> list = view.adapter.list;
        // The add cell stays last.
        if (startPosition >= list.size() || selectPosition >= list.size()) {
            return;
        }
        list.add(selectPosition, list.remove(startPosition));
        for (int i = 0; i < list.size(); i++) {
            list.get(i).position = i;
        }
        view.adapter.notifyDataSetChanged();
    }

    @Override
    public void onDragEnd() {
        TaskScheduler.getInstance().execute(new PositionSaveTask(new java.util.ArrayList<QuickdialItem>(view.adapter.list)));
    }
}
