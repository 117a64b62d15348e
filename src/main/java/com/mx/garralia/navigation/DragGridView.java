package com.mx.garralia.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * A grid whose items are dragged to a new place after a long press. A copy of the item follows
 * the finger in a popup; each cell it passes is reported to the DragCallback as a move, and the
 * grid scrolls by one item height near its top or bottom edge.
 */
public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener {
    public boolean dragging;
    public boolean autoScrolling;
    private DragCallback dragListener;
    private int itemHeight;
    private int dragPosition = INVALID_POSITION;
    private PopupWindow dragPopup;
    private float touchX;
    private float touchY;

    public DragGridView(Context context) {
        super(context);
        setOnItemLongClickListener(this);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    public void setItemHeight(int height) {
        itemHeight = height;
    }

    public void setDragListener(DragCallback listener) {
        dragListener = listener;
    }

    /** True while a dragged item's popup is shown. */
    public boolean isOpen() {
        return dragging;
    }

    /** Ends the drag in progress where the item is now. */
    public void dismiss() {
        if (dragPopup != null) {
            dragPopup.dismiss();
            dragPopup = null;
        }
        if (dragging) {
            dragging = false;
            dragPosition = INVALID_POSITION;
            if (dragListener != null) {
                dragListener.onDragEnd();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        post(new DragStartTask(this, touchX, touchY));
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        touchX = ev.getX();
        touchY = ev.getY();
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchX = ev.getX();
        touchY = ev.getY();
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            post(new DragMoveTask(this, touchX, touchY));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dismiss();
        }
        return true;
    }

    /** Starts dragging the item under (x, y); nothing happens over an empty spot. */
    public static void startDrag(DragGridView g, int x, int y) {
        int position = g.pointToPosition(x, y);
        View child = position == INVALID_POSITION ? null : g.getChildAt(position - g.getFirstVisiblePosition());
        if (child == null || g.dragListener == null) {
            return;
        }
        g.dragging = true;
        g.dragPosition = position;
        g.dragListener.onDragBegin(position);
        if (child.getWidth() > 0 && child.getHeight() > 0) {
            Bitmap image = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
            child.draw(new Canvas(image));
            ImageView view = new ImageView(g.getContext());
            view.setImageBitmap(image);
            g.dragPopup = new PopupWindow(view, child.getWidth(), child.getHeight());
            int[] loc = new int[2];
            g.getLocationInWindow(loc);
            try {
                g.dragPopup.showAtLocation(g, Gravity.NO_GRAVITY, loc[0] + x - child.getWidth() / 2, loc[1] + y - child.getHeight() / 2);
            } catch (RuntimeException e) {
                // not attached to a window yet: the drag goes on without its image
            }
        }
    }

    /** Moves the image to (x, y) and reports a move when it is over another item. */
    public static void moveDragImage(DragGridView g, float x, float y) {
        if (g.dragPopup != null && g.dragPopup.isShowing()) {
            int[] loc = new int[2];
            g.getLocationInWindow(loc);
            g.dragPopup.update(loc[0] + (int) x - g.dragPopup.getWidth() / 2, loc[1] + (int) y - g.dragPopup.getHeight() / 2, -1, -1);
        }
        int target = g.pointToPosition((int) x, (int) y);
        if (target != INVALID_POSITION && target != g.dragPosition && g.dragListener != null) {
            g.dragListener.onDragMove(g.dragPosition, target);
            g.dragPosition = target;
        }
    }

    /** Scrolls by one item height when y is within half an item of the top or bottom edge. */
    public static void checkAutoScroll(final DragGridView g, float x, float y) {
        int step = g.itemHeight > 0 ? g.itemHeight : g.getHeight() / 4;
        int distance = 0;
        if (y < step / 2) {
            distance = -step;
        } else if (y > g.getHeight() - step / 2) {
            distance = step;
        }
        if (distance != 0) {
            g.autoScrolling = true;
            g.smoothScrollBy(distance, 300);
            g.postDelayed(new DragScrollEndTask(g), 300L);
        }
    }
}
