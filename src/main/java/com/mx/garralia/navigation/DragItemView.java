/*
 * Reorders grid items across a workspace of DragCellLayout screens as a dragged view passes over
 * or is dropped on this item. The drag callbacks (onDragEnter, onDragOver, acceptDrop) use the
 * pointer position and the drag source to pick a move code, and moveItem carries it out. It
 * reassigns LayoutParams so that items cascade one cell forward or back, animates each shifted
 * child from its old pixel position, and reports the new cell indices to the shared
 * DragLayerLayout. The callbacks do little until setWorkspace is called; after that they use the
 * drag layer and drop handler without null checks, so both must be set as well. Subclasses supply
 * the highlight, the acceptance test, the icon used for hit sizing, the slide animation and the
 * screen-change hook.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.mx.calnovan.DMLog;

import java.util.HashMap;
import java.util.Map;

public abstract class DragItemView extends RelativeLayout implements View.OnClickListener, DragStartListener, DragItem {
    
    protected DragWorkspace workspace;
    private final String logTag = "DragItemView ";
    protected DragEventHandler dropHandler;
    /**
     * Time of the last onDragEnter; onDragOver ignores events that arrive within 100 ms of it.
     */
    private long dragEnterTime = 0;
    private long lastDragOverTime = 0;
    
    protected DragLayerLayout dragLayer = null;
    /**
     * Set only through setActive and cleared whenever onDragOver sees the pointer outside the
     * central hit square.
     */
    protected boolean active = false;
    protected boolean accepting = false;
    private boolean shouldAnimate = true;
    /**
     * Reset to false on each onDragEnter and set to true by onDragCancel.
     */
    protected boolean cancelled = false;
    protected boolean dragging = false;
    
    public DragItemView(Context pContext) {
        super(pContext);
    }

    public DragItemView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }
    
    public DragItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public final boolean isActive()
    {
        return active;
    }
    
    public final void setActive()
    {
        active = true;
    }
    
    public final boolean isAccepting()
    {
        return accepting;
    }
    
    public final void setAccepting(boolean value)
    {
        accepting = value;
    }
    
    public final void setShouldAnimate(boolean value)
    {
        shouldAnimate = value;
    }

    /** Set while this item is being dragged (DragCellLayout.onDragChild). */
    public final void setMoving(boolean moving)
    {
        dragging = moving;
    }
    
    public final void setDragLayer(DragLayerLayout pDragLayer)
    {
        dragLayer = pDragLayer;
    }
    
    /**
     * Besides storing the workspace, registers this item as the workspace's drag start listener,
     * so the last item given a given workspace is the one it reports to.
     */
    public final void setWorkspace(DragWorkspace pWorkspace)
    {
        workspace = pWorkspace;
        if (workspace != null)
        {
            workspace.setDragStartListener(this);
        }
    }
    
    public final void setDropHandler(DragEventHandler pHandler)
    {
        dropHandler = pHandler;
    }
    
    /**
     * Codes 10003 and 10004 move v to just before or just after this item within one screen, 10005
     * pulls v out of its screen and closes the gap, and 10006 inserts v at this item's position.
     * Any other code does nothing.
     */
    protected final void moveItem(View v, int flag) {

        DragCellLayout lastLayout = null;
        DragCellLayout.LayoutParams params1 = null;
        DragCellLayout.LayoutParams params2 = null;

        int currentScreenIndex = -1;
        int dropView = -1;

        // Both stay -1 when this item's parent is not a DragCellLayout inside the workspace, which
        // disables the 10006 branch.
        currentScreenIndex = screenIndexOf(this);
        dropView = indexInScreen(currentScreenIndex, this);

        switch (flag) {
            case 10003: // dragged over the left part of this item
            case 10004: // dragged over the right part of this item
            case 10005: // taken out of its screen
                switch (flag) {
                    case 10003: {
                        DragCellLayout currentLayout = (DragCellLayout) this.getParent();
                        lastLayout = (DragCellLayout) v.getParent();
                        int indexInParent = lastLayout.indexOfChild(v);
                        int targetIndex = currentLayout.indexOfChild(this);

                        // Only a same-screen move is animated in place; when v sits on another
                        // layout it is inserted at this item's position through the 10006 path,
                        // and then the old layout is reindexed.
                        if (v.getParent() == this.getParent()) {
                            int targetScreenIndex = this.workspace.indexOfChild(currentLayout);
                            //check if is valid move
                            if (isMoveValid(targetScreenIndex, targetScreenIndex, v, flag)) {
                                ///向前移动
                                params1 = DragCellLayout.getCellParams(v);
                                params2 = (DragCellLayout.LayoutParams) currentLayout.getChildAt(targetIndex).getLayoutParams();
                                Map<Object, Integer> cellIndexDic = new HashMap<>();
                                // Walks backward from the slot just before v down to this item,
                                // handing each child the cell of the child after it, starting with
                                // v's own cell. Example: v at index 5 and this item at index 2
                                // means children 4, 3 and 2 each move one cell forward, into the
                                // cells of 5, 4 and 3.
                                for (int i = indexInParent - 1; i >= targetIndex; i--) {
                                    View child = currentLayout.getChildAt(i);
                                    DragCellLayout.LayoutParams newPixelParams = DragCellLayout.getCellParams(child);
                                    child.setLayoutParams(params1);
                                    int newIndex = currentLayout.cellToIndex(params1.cellX, params1.cellY);
                                    cellIndexDic.put(child.getTag(), newIndex);
                                    // The animation starts at the child's old pixel offset
                                    // relative to its new cell and ends at zero, so the child
                                    // appears to slide into place.
                                    TranslateAnimation ta = new TranslateAnimation((newPixelParams.pixelX - params1.pixelX), 0, (newPixelParams.pixelY - params1.pixelY), 0);
                                    ta.setDuration(100);
                                    child.startAnimation(ta);

                                    params1 = newPixelParams;
                                }

                                currentLayout.removeView(v);
                                // After the loop params1 holds the cell of the child at
                                // targetIndex, which is this item's former cell, so v takes that
                                // cell and the child list order stays in line with the cell order.
                                v.setLayoutParams(params1);
                                currentLayout.addView(v, targetIndex);
                                currentLayout.invalidate();
                                int newIndex = currentLayout.cellToIndex(params2.cellX, params2.cellY);
                                cellIndexDic.put(v.getTag(), newIndex);
                                dragLayer.applyIndexMap(cellIndexDic);
                            }
                            break;
                        }
                        //目标layout与原DragCellLayout不同
                        DMLog.log();
                        moveItem(v, 10006);
                        dragLayer.updateChildIndices(lastLayout);
                        lastLayout.invalidate();
                        break;
                    }
                    case 10004: {
                        DragCellLayout currentLayout = this.workspace.getCurrentScreen();
                        int indexInParent = currentLayout.indexOfChild(v);
                        int targetIndex = currentLayout.indexOfChild(this);

                        // isMoveValid here requires v to come before this item on the current
                        // screen, so a right move only pushes items toward the front.
                        if (this.workspace.getCurrentScreen().indexOfChild(v) != -1 && isMoveValid(this.workspace.indexOfChild(currentLayout), this.workspace.indexOfChild(currentLayout), v, flag)) {
                            params2 = (DragCellLayout.LayoutParams) currentLayout.getChildAt(targetIndex).getLayoutParams();
                            // Children from v's index + 1 through this item each move back one
                            // cell, and v is removed; this item then sits at targetIndex - 1, so
                            // adding v at targetIndex puts it right after this item, in this
                            // item's former cell. Example: v at 1 and this item at 3 means
                            // children 2 and 3 move into cells 1 and 2, and v takes cell 3.
                            shiftItemsBack(currentLayout, v, targetIndex, indexInParent);
                            v.setLayoutParams(params2);
                            currentLayout.addView(v, targetIndex);
                            int newIndex = currentLayout.cellToIndex(params2.cellX, params2.cellY);
                            dragLayer.setChildIndex(v.getTag(), newIndex);
                        }
                        break;
                    }
                    case 10005: {
                        DMLog.log();
                        int screenIndex = -1;
                        screenIndex = screenIndexOf(v);
                        if (screenIndex != -1) {
                            int viewIndex = indexInScreen(screenIndex, v);
                            if (viewIndex != -1) {
                                // Shifting everything after v up to the screen's last child back
                                // by one closes the gap that v leaves. shiftItemsBack also
                                // detaches v from this layout.
                                DragCellLayout lastLayoutNew = (DragCellLayout) workspace.getChildAt(screenIndex);
                                int lastIndexNew = lastLayoutNew.getChildCount() - 1;
                                shiftItemsBack(lastLayoutNew, v, lastIndexNew, viewIndex);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 10006: // dropped onto this item
                if (dropView != -1) {
                    String ss = "DragItemView " + " drop moveAddIconViewToScreen：currentScreenIndex" + currentScreenIndex + " dropView:" + dropView
                            + "";
                    DMLog.log();
                    DragCellLayout currentLayout = (DragCellLayout) workspace.getChildAt(currentScreenIndex);
                    // Because dropView is this item's index in its screen, child is this item, and
                    // params0 is the cell that v will take over.
                    View child = currentLayout.getChildAt(dropView);

                    // v is detached from whatever DragCellLayout holds it, and that layout is
                    // reindexed, before the target layout's free index and capacity are read.
                    if (v.getParent() != null) {
                        ViewParent parent = v.getParent();
                        if (parent instanceof DragCellLayout) {
                            lastLayout = (DragCellLayout) parent;
                            lastLayout.removeView(v);
                            dragLayer.updateChildIndices(lastLayout);
                        }
                    }

                    DragCellLayout.LayoutParams params0 = (DragCellLayout.LayoutParams) child.getLayoutParams();
                    DragCellLayout.clearCache();

                    ss = "DragItemView " + " drop getCellParamsFromIndex:" + currentLayout.getNextIndex() + "";
                    DMLog.log();
                    // When the next free index reaches capacity, the grid gains one row so the
                    // item pushed off the end has a cell.
                    if (currentLayout.getNextIndex() >= currentLayout.getCapacity()) {
                        currentLayout.setGridSize(currentLayout.getColumns(), currentLayout.getRows() + 1);
                    }
                    // The last child is cascaded into the first free cell, and each earlier child
                    // moves into its successor's cell, which frees dropView's cell for v.
                    DragCellLayout.LayoutParams newPosition = currentLayout.getParamsAt(currentLayout.indexToCell(currentLayout.getNextIndex()));
                    v.setLayoutParams(params0);
                    shiftItemsForAdd(currentLayout, dropView, newPosition);
                    currentLayout.addViewAt(v, dropView);

                    this.workspace.indexOfChild(currentLayout);

                    onChangeScreen(v, params0.cellX, params0.cellY);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Walks from the last child down to thisViewIndex, giving each child the params it is passed
     * (first the free cell, then the previous child's old cell) and sliding it in from its old
     * pixel position. Every new cell index is collected into one map, which is applied to the drag
     * layer at the end.
     */
    private void shiftItemsForAdd(DragCellLayout currentLayout, int thisViewIndex, DragCellLayout.LayoutParams params) {
        View v = null;

        int i;
        String ss;
        int newIndex;
        ss = "DragItemView " + " drop moveForAddIcon:thisViewIndex:" + thisViewIndex + " params:x:" + params.pixelX + " params:y:" + params.pixelY + "";
        DMLog.log();
        Map<Object, Integer> indexDic = new HashMap<>();
        for (i = currentLayout.getChildCount() - 1; i >= thisViewIndex; i--) {
            v = currentLayout.getChildAt(i);
            DragCellLayout.LayoutParams newPixelParams = (DragCellLayout.LayoutParams) v.getLayoutParams();
            v.setLayoutParams(params);
            newIndex = currentLayout.cellToIndex(params.cellX, params.cellY);
            indexDic.put(v.getTag(), newIndex);
            ss = "DragItemView " + " drop moveForAddIcon:" + newIndex;
            DMLog.log();
            Animation ta = createSlideAnimation(newPixelParams.pixelX - params.pixelX, newPixelParams.pixelY - params.pixelY);
            v.startAnimation(ta);
            params = newPixelParams;

        }
        dragLayer.applyIndexMap(indexDic);
    }

    /**
     * Detaches v from its grid layout, refreshes that layout's indices and clears the cell cache
     * before the drag layer prepares v, so v no longer holds a cell while it is being dragged.
     */
    public final void prepareView(View v) {
        DragCellLayout lastLayout;
        DMLog.log();

        if (v.getParent() != null) {
            ViewParent parent = v.getParent();
            if (parent instanceof DragCellLayout) {
                lastLayout = (DragCellLayout) parent;
                lastLayout.removeView(v);
                dragLayer.updateChildIndices(lastLayout);
            }
        }

        DragCellLayout.clearCache();
        dragLayer.prepareDrag(v);
    }
    
    /**
     * Moves each child after indexInScreen, up to and including lastIndex, into the cell of the
     * child before it, starting with pView's cell, and then removes pView from its parent. The
     * index map records i - 1, which is the position each child has once pView is removed, not a
     * value computed from its cell.
     */
    private void shiftItemsBack(DragCellLayout pLayout, View pView, int lastIndex, int indexInScreen) {
        DragCellLayout.LayoutParams params1 = (DragCellLayout.LayoutParams) pView.getLayoutParams();
        DragCellLayout.LayoutParams params2 = null;

        Map<Object, Integer> cellIndexDic = new HashMap<>();
        for (int i = indexInScreen + 1; i <= lastIndex; i++) {
            View v = pLayout.getChildAt(i);
            params2 = (DragCellLayout.LayoutParams) v.getLayoutParams();
            v.setLayoutParams(params1);
            TranslateAnimation ta = new TranslateAnimation((params2.pixelX - params1.pixelX), 0, (params2.pixelY - params1.pixelY), 0);
            ta.setDuration(100);

            v.startAnimation(ta);
            cellIndexDic.put(v.getTag(), i - 1);
            params1 = params2;
        }
        dragLayer.applyIndexMap(cellIndexDic);

        DragCellLayout dragCellLayout = (DragCellLayout) pView.getParent();
        dragCellLayout.removeView(pView);
    }
    
    @Override
    public final void onDragEnter(DragHost source, View v) {
        cancelled = false;
        // Starts the 100 ms window during which onDragOver does nothing, so that rearranging does
        // not begin the moment the pointer enters.
        dragEnterTime = System.currentTimeMillis();
        String ss = "onDrag Enter side icon time is " + dragEnterTime;
        DMLog.log();
        // A drag from another host whose view lives on a layout outside the workspace is moved
        // straight onto this item's position. Any foreign drag whose view has a grid parent marks
        // a drop as pending.
        if (workspace != null && source != workspace) {
            DragCellLayout lastLayout = (DragCellLayout) v.getParent();
            if (lastLayout != null) {
                if (workspace.indexOfChild(lastLayout) == -1) {
                    DMLog.log();
                    lastLayout.removeView(v);
                    dragLayer.updateChildIndices(lastLayout);
                    moveItem(v, 10006);
                }
                dragLayer.setDropPending();
            }
        }
    }
    
    @Override
    public final void onDragCancel() {
        DMLog.log();
        cancelled = true;
        hideHighlight(true);
    }
    
    @Override
    public final void onDragOver(DragHost source, View dragView, int dragViewX, int dragViewY, int dragHostCenterX, int dragHostCenterY, Object dragInfo) {
        lastDragOverTime = System.currentTimeMillis();
        // Example: entering at 1000 ms and getting an event at 1080 ms returns here, while an
        // event at 1100 ms is processed.
        if (lastDragOverTime - dragEnterTime < 100)
        {
            return;
        }

        if (workspace != null) {
            if (source != workspace) {
                if (workspace.indexOfChild((View) dragView.getParent()) == -1) {
                    DMLog.log();
                    moveItem(dragView, 10006);
                    dragLayer.setDropPending();
                }
            }
            // The hit half-size is two sevenths of the icon width, rounded down by integer
            // division. Example: a 140 px icon gives (140 / 7) * 2 = 40, a 80 px square around the
            // host center.
            int trigerRange = (this.getIconView().getMeasuredWidth() / 7) * 2;
            String ss = "onDragOver move to the same workspace:" + trigerRange;
            DMLog.log();
            Rect rect = new Rect();
            rect.left = dragHostCenterX - trigerRange;
            rect.top = dragHostCenterY - trigerRange;
            rect.right = dragHostCenterX + trigerRange;
            rect.bottom = dragHostCenterY + trigerRange;
            // Inside the square the item may highlight as a drop target, and only when the
            // subclass accepts the drag info and the workspace is not itself dragging.
            if (rect.contains(dragViewX, dragViewY)) {
                if (canAcceptDrop(dragInfo) && !workspace.isDragging()) {
                    showHighlight();
                }
            } else {
                active = false;
                rect.setEmpty();
                rect.left = 0;
                rect.top = 0;
                // The left band runs from x = 0 to the left edge of the square over the full
                // height, and the right band runs from the square's right edge to the item's
                // width. Example: with a center of 70 and a range of 40, x below 30 means a left
                // move and x from 110 up means a right move. A point above or below the square
                // inside its horizontal span matches neither band and only clears the highlight.
                rect.right = dragHostCenterX - trigerRange;
                rect.bottom = this.getHeight();
                if (rect.contains(dragViewX, dragViewY)) {
                    moveItemTo(dragView, 10003);
                } else {
                    rect.setEmpty();
                    rect.left = dragHostCenterX + trigerRange;
                    rect.top = 0;
                    rect.right = this.getWidth();
                    rect.bottom = this.getHeight();
                    if (rect.contains(dragViewX, dragViewY)) {
                        moveItemTo(dragView, 10004);
                    }
                }
                hideHighlight(true);
            }

        }
    }
    
    @Override
    public final boolean acceptDrop(DragHost source, View dragView) {
        if (workspace == null) {
            return false;
        }
        // For a foreign source the drop handler is told once, and only while the drag layer allows
        // starting a drag and no drop is pending yet; setting the pending flag afterwards keeps
        // later calls from notifying it again.
        if (source != workspace) {
            if (dragLayer.canStartDrag()) {
                DMLog.log();
                if (!dragLayer.isDropPending()) {
                    dragLayer.setScrollEnabled(true);
                    dropHandler.onDropCompletedFolder(dragView);
                }
            }
            dragLayer.setDropPending();
        }

        // The result comes from the workspace lock flag, not from where the view was placed.
        return workspace.dragLocked;
    }
     
    
    // Checks on the given screens whether the dragged view comes after this item (left move)
    // or before it (right move).
    private boolean isMoveValid(int startScreenIndex, int endScreenIndex, View v, int flag) {
        DragCellLayout currentLayout = null;
        View child = null;
        boolean result = false;
        boolean isStartChecking = false;
        // Callers pass the same screen index for start and end, so only that screen's children are
        // scanned, in child order.
        for (int i = startScreenIndex; i <= endScreenIndex; i++) {
            currentLayout = (DragCellLayout) this.workspace.getChildAt(i);
            for (int j = 0; j < currentLayout.getChildCount(); j++) {
                child = currentLayout.getChildAt(j);
                switch (flag) {
                    // Left move: true only if v appears after this item has been seen.
                    case 10003:
                        if (this == child) {
                            isStartChecking = true;
                        }
                        if (isStartChecking && v == child) {
                            return true;
                        }
                        break;
                    case 10004:
                        // Right move: true if v is found before this item, and false as soon as
                        // this item is reached first.
                        if (child == v) {
                            return true;
                        }
                        if (child == this) {
                            return result;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Runs the move directly and adds no other step.
     */
    private void moveItemTo(View v, int flag) {
        moveItem(v, flag);
    }

    /**
     * Subclass hooks: the base class calls hideHighlight and showHighlight from its drag
     * callbacks, gates highlighting on canAcceptDrop, and sizes the hit square from getIconView's
     * measured width.
     */
    protected abstract void hideHighlight(boolean animated);

    protected abstract boolean canAcceptDrop(Object dragInfo);

    protected abstract void showHighlight();

    /**
     * Called after a 10006 insertion with the cell coordinates v now occupies.
     */
    protected abstract void onChangeScreen(View v, int x, int y);

    /**
     * Receives the old pixel position minus the new one; shiftItemsForAdd starts the returned
     * animation on each shifted child.
     */
    protected abstract Animation createSlideAnimation(int pixelDeltaX, int pixelDeltaY);

    protected abstract View getIconView();

    public abstract void onDragStateChanged(int state);

    /**
     * Returns the workspace position of v's parent layout, or -1 when v's parent is not a
     * DragCellLayout or that layout is not one of the workspace's children.
     */
    private int screenIndexOf(View v) {
        ViewParent lastp = v.getParent();
        if (lastp instanceof DragCellLayout) {
            DragCellLayout layout = (DragCellLayout) lastp;
            return workspace.indexOfChild(layout);
        }
        return -1;
    }

    /**
     * Returns -1 when no screen exists at screenIndex, including when it is -1, or when v is not a
     * child of that screen.
     */
    private int indexInScreen(int screenIndex, View v) {
        DragCellLayout layout = (DragCellLayout) workspace.getChildAt(screenIndex);
        if (layout == null) {
            return -1;
        } else {
            return layout.indexOfChild(v);
        }
    }

}
