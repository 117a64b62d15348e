/*
 * Starts a drag from a long-pressed item of DragGridViewTablet10 and opens the item's popup panel
 * next to it.
 */
package com.mx.garralia.navigation;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.mx.garralia.R;

final class TabletLongClickListener implements AdapterView.OnItemLongClickListener {
    final DragGridViewTablet10 gridView;

    TabletLongClickListener(DragGridViewTablet10 gridView) {
        this.gridView = gridView;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // The adapter's last position never starts a drag, yet the long click is still consumed by
        // the true return.
        if (position != parent.getAdapter().getCount() - 1) {
            DragGridViewTablet10.resetDragState(gridView);
            if (gridView.dragStartListener != null) {
                gridView.dragStartListener.onDragStart();
            }
            gridView.dragPosition = position;
            int[] location = new int[2];
            view.getLocationInWindow(location);
            view.setDrawingCacheEnabled(true);
            // The bitmap is built from the drawing cache before that cache is destroyed.
            Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
            view.destroyDrawingCache();
            DragGridViewTablet10.createDragImage(gridView, cache, location[0], location[1]);
            // sx is the item's top in the window minus panel height and gap: top 300, height 120
            // and gap 10 give 170.
            int sx = location[1] - (int) gridView.getResources().getDimension(
                            R.dimen.quickdial_popup_panel_height)
                    - (int) gridView.getResources().getDimension(
                            R.dimen.quickdial_popup_panel_gap);
            // Show the popup above the item when there is room, otherwise below it
            if (sx > 0) {
                gridView.popupController.bindPosition(position);
                gridView.popupWindow.showAtLocation(gridView, Gravity.TOP
                        | Gravity.LEFT, location[0], sx);
            } else {
                gridView.popupController.bindPosition(position);
                gridView.popupWindow.showAsDropDown(view);
            }

        }
        // Returning true consumes the long press, so no normal item click follows it.
        return true;
    }
}
