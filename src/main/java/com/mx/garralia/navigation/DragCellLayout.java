package com.mx.garralia.navigation;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * One screen of a DragWorkspace: a grid of columns x rows cells filled in reading order, child i
 * sitting in cell (i % columns, i / columns). Cells share the width evenly inside the side
 * margins (an item is at most AppConfig's cell width and is centred in its share); rows are
 * AppConfig's cell height apart plus the spacing. The tag is a DragInfo naming the child that the
 * last touch went down on. setLastScreen hands the workspace's state (100000 normal, 100001
 * editing, 100002) to every item.
 */
public class DragCellLayout extends ViewGroup {
    private int columns;
    private int rows;
    private final DragInfo touchInfo = new DragInfo();
    private final Rect hitRect = new Rect();
    private DragLayerLayout dragLayer;
    private DragWorkspace workspace;

    public DragCellLayout(Context context) {
        this(context, null);
    }

    public DragCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        columns = AppConfig.getInstance().getColumns();
        setTag(touchInfo);
    }

    public final void setDragLayer(DragLayerLayout dragLayer) {
        this.dragLayer = dragLayer;
    }

    public final void setWorkspace(DragWorkspace workspace) {
        this.workspace = workspace;
    }

    public final void setGrid(int columns, int rows) {
        this.columns = Math.max(1, columns);
        this.rows = rows;
        requestLayout();
    }

    public final void setGridSize(int columns, int rows) {
        setGrid(columns, rows);
    }

    /** Empties the grid: no rows until the next setGrid. */
    public final void resetCells() {
        rows = 0;
        touchInfo.clear();
        requestLayout();
    }

    public final int getRows() {
        return rows;
    }

    public final int getColumns() {
        return columns;
    }

    public final int getCapacity() {
        return rows * columns;
    }

    public final int getItemCount() {
        return getChildCount();
    }

    /** The first free index: cells fill in order, so it is the child count. */
    public final int getNextIndex() {
        return getChildCount();
    }

    public final int cellToIndex(int cellX, int cellY) {
        return cellY * columns + cellX;
    }

    public final int[] getCellPosition(int index) {
        return new int[] { index % columns, index / columns };
    }

    public final int[] indexToCell(int index) {
        return getCellPosition(index);
    }

    public final int[] getCellXY(int index) {
        return getCellPosition(index);
    }

    public final int getCellIndex(int[] cell) {
        return cell == null ? -1 : cellToIndex(cell[0], cell[1]);
    }

    /** The index that the item in cell (cellX, cellY) takes. */
    public final int findTargetIndex(int cellX, int cellY) {
        return cellToIndex(cellX, cellY);
    }

    /** New params for a cell, with its pixel place already worked out for the slide animations. */
    public final LayoutParams getParamsAt(int[] cell) {
        LayoutParams lp = new LayoutParams(cell[0], cell[1]);
        place(lp);
        return lp;
    }

    public static LayoutParams getCellParams(View v) {
        return (LayoutParams) v.getLayoutParams();
    }

    /** Params are worked out afresh on each call, so nothing is kept between drags. */
    public static void clearCache() {
    }

    public final int getCellHeight() {
        int h = AppConfig.getInstance().getCellHeight();
        return h > 0 ? h : itemWidth();
    }

    /** The spacing above each of rows rows and below the last one. */
    public final int getGapHeight(int rows) {
        return (rows + 1) * AppConfig.getInstance().getSpacing();
    }

    public final void addViewAt(View child, int index) {
        addView(child, index);
    }

    public final void addItemAt(View child, int index) {
        addViewAt(child, index);
    }

    public final void onDragChild(View child) {
        if (child instanceof DragItemView) {
            ((DragItemView) child).setMoving(true);
        }
    }

    /** The dragged item stays in (or goes back to) its cell. */
    public final void onDropChild(View child) {
        if (child instanceof DragItemView) {
            ((DragItemView) child).setMoving(false);
        }
        child.setVisibility(VISIBLE);
        requestLayout();
    }

    public final void setLastScreen(int state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof DragItemView) {
                ((DragItemView) child).onDragStateChanged(state);
            }
        }
    }

    /** Sets the state of the whole workspace this screen belongs to. */
    public final void setState(int state) {
        DragWorkspace ws = workspace != null ? workspace
                : getParent() instanceof DragWorkspace ? (DragWorkspace) getParent() : null;
        if (ws != null) {
            ws.setLastScreen(state);
        } else {
            setLastScreen(state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX() + getScrollX();
            int y = (int) ev.getY() + getScrollY();
            touchInfo.clear();
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                child.getHitRect(hitRect);
                if (child.getVisibility() == VISIBLE && hitRect.contains(x, y)) {
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    touchInfo.view = child;
                    touchInfo.cell = new int[] { lp.cellX, lp.cellY };
                    break;
                }
            }
            setTag(touchInfo);
        }
        return false;
    }

    private int pitch() {
        int width = getMeasuredWidth() - 2 * AppConfig.getInstance().getSideMargin();
        return Math.max(1, width / columns);
    }

    private int itemWidth() {
        int cw = AppConfig.getInstance().getCellWidth();
        return cw > 0 ? Math.min(cw, pitch()) : pitch();
    }

    private void place(LayoutParams lp) {
        int pitch = pitch();
        lp.width = itemWidth();
        lp.height = getCellHeight();
        lp.pixelX = AppConfig.getInstance().getSideMargin() + lp.cellX * pitch + (pitch - lp.width) / 2;
        lp.pixelY = AppConfig.getInstance().getSpacing() + lp.cellY * (lp.height + AppConfig.getInstance().getSpacing());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, 0);
        int height = rows * getCellHeight() + getGapHeight(rows);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            place(lp);
            child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
            height = Math.max(height, lp.pixelY + lp.height);
        }
        setMeasuredDimension(width, Math.max(height, MeasureSpec.getSize(heightMeasureSpec)));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                place(lp);
                child.layout(lp.pixelX, lp.pixelY, lp.pixelX + lp.width, lp.pixelY + lp.height);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(0, 0);
    }

    /** A cell of the grid; the pixel place and size are filled in at layout. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan = 1;
        public int cellVSpan = 1;
        public int pixelX;
        public int pixelY;

        public LayoutParams(int cellX, int cellY) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.cellX = cellX;
            this.cellY = cellY;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public final void setCellPosition(int[] cell) {
            cellX = cell[0];
            cellY = cell[1];
        }

        public final int getX() {
            return pixelX;
        }

        public final int getY() {
            return pixelY;
        }
    }
}
