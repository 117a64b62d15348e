/*
 * Drives drag-and-drop of child views inside a frame layout: a long touch lets a subclass start a
 * drag, the view is hidden and replaced by a slightly enlarged bitmap drawn over the children, and
 * the bitmap follows the finger until release. startDrag snapshots the view and fixes offsets;
 * onTouchEvent moves the image, tracks which DragItem lies under the finger and starts or stops
 * auto-scroll near the scroll view's edges; dispatchDraw paints the image. On release, dropAt
 * hands the result to the current DragHost and endDrag restores the original view. Subclasses
 * supply the model side through the abstract methods, such as when a drag may start and how child
 * indices are stored.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mx.calnovan.DebugLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class DragLayerLayout extends FrameLayout implements
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, DragController,
        DragEventHandler {

    public DragLayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors set up tintPaint the same way; SRC_ATOP paints the parsed color only
        // where the bitmap already has pixels, so the dragged image keeps its outline when
        // dragPaint is switched to this paint inside the delete zone.
        int color = Color.parseColor("#A5FF0000");
        tintPaint.setColorFilter(new PorterDuffColorFilter(color,
                PorterDuff.Mode.SRC_ATOP));
    }

    public DragLayerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int color = Color.parseColor("#A5FF0000");
        tintPaint.setColorFilter(new PorterDuffColorFilter(color,
                PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * Latest touch position in this layout's coordinates, written on down, move and up; startDrag
     * reads it, so a touch must have been recorded before a drag starts.
     */
    private float lastTouchX;

    private float lastTouchY;

    /**
     * Shared scratch rectangle for startDrag and the hit tests; each hit test reads it before
     * recursing, so nested calls overwriting it do not disturb the caller.
     */
    private Rect tmpRect = new Rect();

    /**
     * Half the growth of the enlarged bitmap over the original cache, used to keep the larger
     * image centred on the view's old place.
     */
    private int dragOffsetX;
    private int dragOffsetY;

    /**
     * Touch point minus the dragged view's top-left corner, so the image keeps the same spot under
     * the finger while moving.
     */
    private float grabOffsetX;
    private float grabOffsetY;

    private View draggedView;

    private DragHost currentTarget;

    private Object dragInfo;

    private DragLayoutListener dragListener;

    private RectF deleteZone;

    private boolean inDeleteZone;

    private DragItem lastDropTarget;

    /**
     * Set when a drag starts and cleared once a drop has been attempted, so a release delivers at
     * most one drop.
     */
    private boolean awaitingDrop;

    private Paint dragPaint;
    private float startScale;
    private float endScale;
    private int animDuration;
    private long animStartTime;
    private int animMode;

    protected View excludedView;

    protected DragCellLayout.LayoutParams cellLayoutParams;
    protected int lastIndex;
    protected DragWorkspace workspace;

    /**
     * Delay in milliseconds before the auto-scroll task first runs after the finger enters an edge
     * zone.
     */
    private final int scrollDelay = 20;
    private final int modeNone = 0, modeActive = 1, modeDone = 3, modeCancel = 3;

    int scrollSpeed = 20;
    private float moveDeltaX = 0, moveDeltaY = 0;
    int scrollState = 0;
    int scrollDirection = -1;
    /**
     * Edge zones are measured from the scroll view's top; the defaults keep auto-scroll from
     * starting until setScrollView computes real bounds.
     */
    private float scrollTopZone = 0;
    private float scrollBottomZone = 10000;
    private float scrollViewTop = 0;
    private AutoScrollTask scrollRunnable = new AutoScrollTask(this);
    private boolean autoScrollEnabled = true;

    protected float parentTop = 0;

    protected float bottomHeight = 0;

    DragCellScrollView cellScrollView = null;

    private final Rect mDropRect = new Rect();

    private final int[] mDropLocation = new int[2];

    private Bitmap dragBitmap = null;

    protected boolean dragging = false;

    protected boolean acceptingDrops = false;

    protected boolean dropPending = false;

    protected final Paint tintPaint = new Paint();

    private int animStage = modeCancel;

    private boolean dragEnabled = true;

    public final void setDragListener(DragLayoutListener dragListener) {
        this.dragListener = dragListener;
    }

    public final boolean isAcceptingDrops() {
        return acceptingDrops;
    }

    public final void setDropPending() {
        dropPending = true;
    }

    /**
     * When both the old and the new target are workspaces, the drag info moves from the old one to
     * the new one before the switch, so the dragged item's data follows the finger.
     */
    public final void setCurrentTarget(DragHost target) {
        if (target instanceof DragWorkspace
                && currentTarget instanceof DragWorkspace) {
            DragWorkspace temp = (DragWorkspace) currentTarget;
            DragWorkspace newTar = (DragWorkspace) target;
            newTar.setDragInfo(temp.getDragInfo());
        }
        currentTarget = target;
    }

    @Override
    public final void startDrag(View v, DragHost dragTarget, Object dragInfo) {
        if (dragListener != null) {
            dragListener.onDragStarted();
        }
        // Starting from the view's own scroll offset and mapping it into this layout gives the
        // view's top-left corner here, which grabOffsetX and grabOffsetY are measured from.
        Rect r = tmpRect;
        r.set(v.getScrollX(), v.getScrollY(), 0, 0);
        offsetDescendantRectToMyCoords(v, r);

        grabOffsetX = lastTouchX - r.left;
        grabOffsetY = lastTouchY - r.top;

        v.clearFocus();
        v.setPressed(false);

        // Caching is forced on and the background color zeroed so the snapshot gets a transparent
        // background; a cache built with a nonzero background is destroyed first so it is rebuilt.
        // Both settings are restored after the copy is taken.
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cache = v.getDrawingCache();

        final int width = cache.getWidth();
        final int height = cache.getHeight();

        final Matrix scale = new Matrix();
        // The bitmap is enlarged by 12 pixels in width, with height scaled by the same factor. For
        // a 100-pixel-wide view, scaleFactor is 112 / 100 = 1.12, so startScale is about 0.893 and
        // the pick-up animation grows the image from the view's real size to the enlarged size.
        float scaleFactor = v.getWidth();
        scaleFactor = (scaleFactor + 12.0f) / scaleFactor;
        scale.setScale(scaleFactor, scaleFactor);
        endScale = 1.0f;
        startScale = 1.0f / scaleFactor;
        animDuration = 110;
        animStage = modeActive;
        animMode = modeActive;

        // The scaled copy is a new bitmap, which is why the view's drawing cache can be destroyed
        // right after.
        dragBitmap = Bitmap.createBitmap(cache, 0, 0, width, height, scale,
                true);
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        cache = dragBitmap;

        // With a 100-pixel cache scaled to 112 pixels, dragOffsetX is (112 - 100) / 2 = 6, which
        // shifts the larger image left by 6 so it stays centred over the original view.
        dragOffsetX = (cache.getWidth() - width) / 2;
        dragOffsetY = (cache.getHeight() - height) / 2;

        // The original view is hidden while only its bitmap is drawn; endDrag makes it visible
        // again.
        v.setVisibility(GONE);

        dragPaint = null;

        dragging = true;

        awaitingDrop = true;

        draggedView = v;

        currentTarget = dragTarget;
        this.dragInfo = dragInfo;

        inDeleteZone = false;

        // dragTarget must be a DragWorkspace whose parent is a DragCellScrollView, or these casts
        // throw. Auto-scroll zones then use the half-cell layout whenever the target is not the
        // main workspace.
        cellScrollView = (DragCellScrollView) ((DragWorkspace) dragTarget)
                .getParent();
        setScrollView(cellScrollView, currentTarget != workspace);

        dropPending = false;

        invalidate();
    }

    /**
     * Recursively looks for a descendant scroll view with the same id and returns its top relative
     * to parent. A nested group's result is added to that group's own top only when it is
     * positive, so the offsets add up level by level; 0 means no match.
     */
    private float findScrollViewTop(DragCellScrollView view, ViewGroup parent) {
        float top_position = 0;
        if (view == null || parent == null)
            return top_position;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof DragCellScrollView) {
                if (child.getId() == view.getId()) {
                    top_position = view.getTop();
                    break;
                }
            } else if (child instanceof ViewGroup) {
                top_position = findScrollViewTop(view, (ViewGroup) child);
                if (top_position > 0) {
                    top_position += child.getTop();
                    break;
                }
            }
        }
        return top_position;
    }

    public final void setScrollView(DragCellScrollView scrollView,
            boolean leftLayout) {
        if (scrollView == null) {
            return;
        }

        // scrollViewTop turns touch y into a position relative to the scroll view, which the edge
        // zones in onTouchEvent are compared against.
        scrollViewTop = getTop() + findScrollViewTop(scrollView, this);

        cellScrollView = scrollView;

        if (cellScrollView != null) {
            int drawHeight = ((DragWorkspace) cellScrollView.getChildAt(0))
                    .getCurrentScreen().getCellHeight();
            // With a scroll view 800 pixels high and 100-pixel cells, the first branch gives zones
            // below 50 and above 750. The second branch also subtracts a full cell and
            // bottomHeight from the lower bound, so scrolling down starts further from the bottom
            // edge.
            if (leftLayout) {
                scrollBottomZone = cellScrollView.getHeight() - drawHeight / 2;
                scrollTopZone = drawHeight / 2;
            } else {
                AppConfig.getInstance().getBottomHeight();
                scrollBottomZone = cellScrollView.getHeight() - drawHeight
                        - bottomHeight;
                scrollTopZone = drawHeight / 2;
            }
            String message = "DragLayerLayout cellScrollView height:"
                    + cellScrollView.getHeight() + "bottomHeight:"
                    + bottomHeight + " paretnTop:" + parentTop;
            DebugLog.log();
            message = "DragLayerLayout scrollVerBottomZone:" + scrollBottomZone;
            DebugLog.log();
            message = "DragLayerLayout scrollVerTopZOne:" + scrollTopZone;
            DebugLog.log();
            message = "DragLayerLayout scrollViewTop:" + scrollViewTop;
            DebugLog.log();
        }
        scrollState = modeNone;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        String message = "DragLayerLayout dispatchKeyEvent:" + event.getKeyCode();
        DebugLog.log();
        // While dragging, every key event is consumed so keys cannot act on the views underneath.
        return dragging || super.dispatchKeyEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && dragBitmap != null) {
            // The first frame after startDrag records the start time and moves the animation into
            // stage 2. Later frames interpolate the scale until the elapsed time reaches
            // animDuration, and after that the plain branch below draws the bitmap at full size.
            if (animStage == modeActive) {
                animStartTime = SystemClock.uptimeMillis();
                animStage = 2;
            }

            if (animStage == 2) {
                // animation in progress
                long currentTime = SystemClock.uptimeMillis();

                // For a 110 ms animation, a frame 55 ms in gives normalized 0.5 and a scale
                // halfway between startScale and endScale. This method does not ask for another
                // frame itself, so the animation only moves on when something else redraws the
                // layout.
                float normalized = (float) (currentTime - animStartTime)
                        / (float) animDuration;
                if (normalized >= 1.0f) {
                    animStage = modeCancel;
                }

                float value = Math.min(normalized, 1.0f);
                float scalar = startScale + (endScale - startScale) * value;

                switch (animMode) {
                case modeActive: {
                    Bitmap bitmap = dragBitmap;
                    // The bitmap's top-left corner is the touch point minus the grab offset and
                    // the centring offset, plus this layout's scroll, which is the same formula
                    // the plain drawing branch and onTouchEvent use.
                    final float dragLeft = getScrollX() + lastTouchX
                            - grabOffsetX - dragOffsetX;
                    final float dragTop = getScrollY() + lastTouchY
                            - grabOffsetY - dragOffsetY;

                    canvas.save();
                    canvas.translate(dragLeft, dragTop);

                    // shift the drawable to center it.
                    canvas.translate(bitmap.getWidth() * (1.0f - scalar)
                            / 2.0f, bitmap.getHeight() * (1.0f - scalar) / 2.0f);

                    canvas.scale(scalar, scalar);
                    canvas.drawBitmap(bitmap, 0.0f, 0.0f, dragPaint);
                    canvas.restore();
                    break;
                }
                }
            } else {
                // no animation
                final float dragLeft = getScrollX() + lastTouchX
                        - grabOffsetX - dragOffsetX;
                final float dragTop = getScrollY() + lastTouchY
                        - grabOffsetY - dragOffsetY;
                canvas.drawBitmap(dragBitmap, dragLeft, dragTop, dragPaint);
            }
        }
    }

    /**
     * Recycles the drag bitmap and shows the hidden view again. Only the first call in a drag does
     * anything, because dragging is cleared first, and dispatchDraw checks dragging before it
     * touches the recycled bitmap.
     */
    protected final void endDrag() {
        String message = "DragLayerLayout beign end drag :" + dragging;
        DebugLog.log();
        if (dragging) {
            dragging = false;
            if (dragBitmap != null)
                dragBitmap.recycle();
            if (draggedView != null)
                draggedView.setVisibility(View.VISIBLE);
            if (dragListener != null)
                dragListener.onDragEnded();
        }
    }

    public final void clearDraggedView() {
        draggedView = null;
    }

    /**
     * Records the touch on down and lets the subclass claim the gesture. Returning dragging sends
     * all later events to onTouchEvent once a drag is under way.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchX = x;
            lastTouchY = y;
            lastDropTarget = null;

            if (shouldStartDrag(ev)) {
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // An ACTION_CANCEL reaching here also attempts a drop at its position. awaitingDrop is
            // cleared after the attempt, whether or not a target was found.
            if (awaitingDrop) {
                dropAt(x, y);
                awaitingDrop = false;
            }
            endDrag();
            break;
        }

        return dragging;
    }

    /**
     * All events are consumed while dragging. Moves update auto-scroll, the image position, the
     * target under the finger and the delete-zone tint; a release drops; a cancel ends the drag
     * without dropping.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }

        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
        case MotionEvent.ACTION_MOVE:
            if (autoScrollEnabled) {
                moveDeltaX = Math.abs(x - lastTouchX);
                moveDeltaY = Math.abs(y - lastTouchY);

                // With scrollViewTop 100 and a bottom zone of 750, a touch at y 880 gives py 780,
                // so auto-scroll is set to direction 3. The task is posted only when scrolling is
                // not already active, so repeated moves do not stack copies; leaving both zones
                // removes it.
                float py = y - scrollViewTop;
                if (py > scrollBottomZone) {
                    scrollDirection = 3;
                    if (scrollState != modeActive) {
                        scrollState = modeActive;
                        postDelayed(scrollRunnable, scrollDelay);
                    }
                } else if (py < scrollTopZone) {
                    scrollDirection = 2;
                    if (scrollState != modeActive) {
                        scrollState = modeActive;
                        postDelayed(scrollRunnable, scrollDelay);
                    }
                } else {
                    scrollState = modeNone;
                    removeCallbacks(scrollRunnable);
                }
            }

            final int sx = getScrollX();
            final int sy = getScrollY();

            final float modX = grabOffsetX;
            final float modY = grabOffsetY;

            final int oX = dragOffsetX;
            final int oY = dragOffsetY;

            // Find the original rectangle enclosing the dragged bitmap
            final int oldLeft = (int) (sx + lastTouchX - modX - oX);
            final int oldTop = (int) (sy + lastTouchY - modY - oY);

            final Bitmap dragBitmap = this.dragBitmap;
            final int bw = dragBitmap.getWidth();
            final int bh = dragBitmap.getHeight();

            final Rect rect = mDropRect;
            rect.set(oldLeft - 1, oldTop - 1, oldLeft + bw + 1, oldTop + bh + 1);

            lastTouchX = x;
            lastTouchY = y;

            final int left = (int) (sx + x - modX - oX);
            final int top = (int) (sy + y - modY - oY);

            // Enlarge that rectangle to include the new location of the
            // dragged bitmap.
            rect.union(left - 1, top - 1, left + bw + 1, top + bh + 1);

            final int[] coordinates = mDropLocation;
            final DragItem dropTarget = findDropTarget((int) x, (int) y,
                    coordinates);

            // Staying over the same target reports onDragOver with the target-local point. Moving
            // to a new target cancels the old one and sends onDragEnter, and that first move gets
            // no onDragOver.
            if (dropTarget != null) {
                if (lastDropTarget == dropTarget) {
                    dropTarget.onDragOver(currentTarget, draggedView,
                            coordinates[0], coordinates[1], (int) grabOffsetX,
                            (int) grabOffsetY, dragInfo);
                } else {
                    if (lastDropTarget != null) {
                        lastDropTarget.onDragCancel();
                    }
                    dropTarget.onDragEnter(currentTarget, draggedView);
                }
            } else {
                if (lastDropTarget != null) {
                    lastDropTarget.onDragCancel();
                }
                // With no target under the finger, and while canStartDrag holds, each such move
                // turns scrolling back on, runs onDropCompletedFolder for the dragged view and
                // marks a drop as pending, which dropAt later checks.
                if (canStartDrag()) {
                    setScrollEnabled(true);
                    onDropCompletedFolder(draggedView);
                    dropPending = true;
                }
            }
            invalidate(rect);
            lastDropTarget = dropTarget;

            // The delete zone is tested in raw screen coordinates. Only crossing its border swaps
            // dragPaint between the tint and null, and break leaves the switch, not the method.
            if (deleteZone != null) {
                boolean isNowInDelete = deleteZone.contains(ev.getRawX(),
                        ev.getRawY());
                if (!inDeleteZone && isNowInDelete) {
                    dragPaint = tintPaint;
                    inDeleteZone = true;
                    break;
                }
                if (inDeleteZone && !isNowInDelete) {
                    dragPaint = null;
                    inDeleteZone = false;
                    break;
                }
            }
            break;
        case MotionEvent.ACTION_DOWN:
            lastTouchX = x;
            lastTouchY = y;
            break;
        case MotionEvent.ACTION_UP:
            lastTouchX = x;
            lastTouchY = y;
            // The drop happens at the release point and auto-scroll stops first, so the task
            // cannot move the content under the drop.
            if (dragging) {
                removeCallbacks(scrollRunnable);
                if (awaitingDrop) {
                    dropAt(lastTouchX, lastTouchY);
                    awaitingDrop = false;
                }
                endDrag();
                break;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            endDrag();
            break;
        }
        return true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DebugLog.log();
            AppConfig.getInstance().setPortrait(true);
            endDrag();
            removeCallbacks(scrollRunnable);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DebugLog.log();
            AppConfig.getInstance().setPortrait(false);
            endDrag();
            removeCallbacks(scrollRunnable);
        }
    }

    /**
     * A target under the point always returns true: if it accepts, onDrop runs and the host is
     * told the drop succeeded; if not, the host is told it failed. With no target, returns false
     * after onDropCompleted is called with a null view.
     */
    private boolean dropAt(float x, float y) {
        invalidate();

        DebugLog.log();
        final DragItem dropTarget = findDropTarget((int) x, (int) y,
                mDropLocation);

        if (dropTarget != null) {
            DebugLog.log();
            if (dropTarget.acceptDrop(currentTarget, draggedView)) {
                dropTarget.onDrop(currentTarget, draggedView, dragInfo);
                highlightTarget(dropTarget, true);
                return true;
            }
            highlightTarget(dropTarget, false);
            return true;
        }
        String message = " drop the isDropTarget is null:x" + x + " y:" + y;
        DebugLog.log();
        // When a drag may not start, or a drop is pending, the drag info moves back to the main
        // workspace and it becomes the host that gets the result. currentTarget must be a
        // DragWorkspace here.
        if (!canStartDrag() || isDropPending()) {
            DebugLog.log();
            DragWorkspace temp = (DragWorkspace) currentTarget;
            if (temp != workspace) {
                workspace.setDragInfo(temp.getDragInfo());
                currentTarget = workspace;
            }
        }
        currentTarget.onDropCompleted((View) dropTarget, false);

        return false;
    }

    private void highlightTarget(DragItem dropTarget, boolean isDropTarget) {
        String message = "beigin isDropTarget:" + isDropTarget;
        DebugLog.log();
        // A DragItemView target reports its own isActive state to the host in place of the passed
        // flag.
        if (dropTarget instanceof DragItemView) {
            currentTarget.onDropCompleted((View) dropTarget,
                    ((DragItemView) dropTarget).isActive());
        } else {
            currentTarget.onDropCompleted((View) dropTarget, isDropTarget);
        }
    }

    private DragItem findDropTarget(final int x, final int y,
            final int[] result) {
        return findDropTargetIn(this, x, y, result);
    }

    /**
     * Children are tested from the last index down, so the one drawn on top is tested first;
     * hidden children and excludedView are skipped. A point is turned into child coordinates by
     * adding this group's scroll and subtracting the child's left and top. Nested groups are
     * searched first, so the deepest item wins.
     */
    private DragItem findDropTargetIn(final ViewGroup group, int x,
            int y, final int[] result) {
        DragItem target = null;

        final Rect rect = tmpRect;
        final int count = group.getChildCount();
        final int scrolledX = x + group.getScrollX();
        final int scrolledY = y + group.getScrollY();

        final View ignoredView = excludedView;

        for (int i = count - 1; i >= 0; i--) {
            final View view = group.getChildAt(i);
            if (view.getVisibility() == VISIBLE && view != ignoredView) {
                view.getHitRect(rect);
                if (rect.contains(scrolledX, scrolledY)) {
                    if (view instanceof ViewGroup) {
                        x = scrolledX - view.getLeft();
                        y = scrolledY - view.getTop();
                        target = findDropTargetIn((ViewGroup) view, x, y,
                                result);
                    }
                    if (target != null) {
                        return target;
                    }
                    if (view instanceof DragItem) {
                        DragItem dropTarget = (DragItem) view;
                        // An item that refuses the drop ends the whole search with null, so items
                        // beneath it are never tried. On success, result holds x and y as they
                        // stand here: local to the item if it is itself a ViewGroup, otherwise the
                        // point in the enclosing group's coordinates before its scroll is added.
                        if (dropTarget.acceptDrop(currentTarget,
                                draggedView)) {
                            if (result != null) {
                                result[0] = x;
                                result[1] = y;
                            }
                            return (DragItem) view;
                        }
                        return null;
                    }
                }
            }
        }
        return target;
    }

    /**
     * Same top-down, deepest-first walk as findDropTargetIn, but excludedView is not skipped,
     * acceptDrop is not asked and no coordinates are reported. It returns the first DragItem under
     * the point.
     */
    protected final DragItem findDropTargetAt(final ViewGroup group,
            final int x, final int y) {
        DragItem target = null;

        final Rect rect = tmpRect;
        final int count = group.getChildCount();
        final int scrolledX = x + group.getScrollX();
        final int scrolledY = y + group.getScrollY();

        for (int i = count - 1; i >= 0; i--) {
            final View view = group.getChildAt(i);
            if (view.getVisibility() == VISIBLE) {
                view.getHitRect(rect);
                if (rect.contains(scrolledX, scrolledY)) {
                    if (view instanceof ViewGroup) {
                        target = findDropTargetAt((ViewGroup) view, scrolledX
                                - view.getLeft(), scrolledY - view.getTop());
                    }
                    if (target != null) {
                        return target;
                    }
                    if (view instanceof DragItem) {
                        return (DragItem) view;
                    }
                }
            }
        }
        return target;
    }

    /**
     * Starts from the display metrics and, where the API level allows, replaces them by reflection
     * with the raw size (API 14 to 16) or the real size (API 17 and later). Any exception keeps
     * the values read before.
     */
    public static Point getRealScreenSize(Context ctx) {
        Point point = new Point();
        WindowManager mWm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWm.getDefaultDisplay();
        DisplayMetrics mDisplayMet = new DisplayMetrics();
        mDisplay.getMetrics(mDisplayMet);
        int screenWidth = mDisplayMet.widthPixels;
        int screenHeight = mDisplayMet.heightPixels;
        // The full physical size is read through reflection where available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method getRawWidth = Display.class.getMethod("getRawWidth");
                Method getRawHeight = Display.class.getMethod("getRawHeight");

                screenWidth = (Integer) getRawWidth.invoke(mDisplay);
                screenHeight = (Integer) getRawHeight.invoke(mDisplay);
            } catch (Exception e) {
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method getRealSize = Display.class.getMethod("getRealSize",
                        Point.class);
                Point rawSize = new Point();
                getRealSize.invoke(mDisplay, rawSize);
                screenWidth = rawSize.x;
                screenHeight = rawSize.y;
            } catch (Exception e) {
            }
        }
        point.x = screenWidth;
        point.y = screenHeight;
        return point;
    }

    protected final boolean updateColumnCount() {
        AppConfig config = AppConfig.getInstance();

        Point temp = getRealScreenSize(getContext());
        int wm = temp.x;
        String message = "DragLayerLayout getScreenRealResolution:" + temp.toString();
        DebugLog.log();
        // For a 1080-pixel-wide screen, 40 pixels of padding per side and 200-pixel cells, this
        // gives (1080 - 80) / 200 = 5 columns, rounded down. The count is stored every time and
        // the method returns whether it differs from the old one.
        int count = (wm - config.getHorizontalPadding() * 2) / config.getCellWidth();
        boolean isChange = config.getColumnCount() != count;
        config.setColumnCount(count);
        return isChange;

    }

    public static void resetScrollView(DragCellScrollView scrollView,
            int contentHeight) {
        scrollView.setContentHeight(contentHeight);
        // The view returns to the top whenever the content height is set.
        scrollView.scrollTo(0, 0);
        scrollView.requestLayout();
    }

    /**
     * Builds a map from each child's tag to its index on the page and copies the page's cell
     * position into each child's layout params, then hands the map to applyIndexMap. Children with
     * equal tags keep only the last index.
     */
    public final void updateChildIndices(DragCellLayout page) {
        Map<Object, Integer> map = new HashMap<Object, Integer>();
        for (int i = 0; i < page.getChildCount(); i++) {
            View v = page.getChildAt(i);
            map.put(v.getTag(), i);

            DragCellLayout.LayoutParams lp = (DragCellLayout.LayoutParams) v
                    .getLayoutParams();
            lp.setCellPosition(page.getCellPosition(i));
        }
        applyIndexMap(map);
        DebugLog.log();
    }

    /**
     * Gives the workspace's getLastScreen value only for a view placed directly in a
     * DragCellLayout inside a DragWorkspace; any other view gets 0.
     */
    public static int getPageOf(View view) {
        ViewParent layoutParent = view.getParent();
        if (layoutParent instanceof DragCellLayout) {
            layoutParent = ((DragCellLayout) layoutParent).getParent();
            if (layoutParent instanceof DragWorkspace) {
                return ((DragWorkspace) layoutParent).getLastScreen();
            }
        }
        return 0;
    }

    public DragWorkspace getWorkspace() {
        return workspace;
    }

    public abstract void placeView(View view, DragCellLayout.LayoutParams lp,
            int page, boolean addToModel);

    public abstract void setChildIndex(Object item, int index);

    public abstract void applyIndexMap(Map<Object, Integer> indexMap);

    public abstract void setScrollEnabled(boolean scrollEnabled);

    /**
     * Asked on each touch down in onInterceptTouchEvent; returning true claims the gesture for
     * this layout.
     */
    protected abstract boolean shouldStartDrag(MotionEvent ev);

    public abstract void prepareDrag(View view);

    /**
     * Checked on each move with no target and again in dropAt to decide whether the drop falls
     * back to the main workspace.
     */
    public abstract boolean canStartDrag();

    public abstract boolean isDropPending();

    public abstract void onDragCancel();

}
