/*
 * Hosts a row of DragCellLayout screens, draws only the one at currentScreen, and serves as both
 * the drag source and a drop target for a DragController. beginDrag stores the DragInfo with the
 * current screen index, tells that screen its child is leaving, and hands the view and its tag to
 * the controller. The drop callbacks then read that stored info, and onDropCompleted clears it in
 * every case. Most callbacks first discard pendingDragInfo through cancelPendingDrag. The
 * controller, drag layer, start listener and drop handler are used without null checks, so their
 * setters must run before any drag.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.mx.calnovan.DebugLog;

public class DragWorkspace extends ViewGroup implements DragHost, DragItem {

	/**
	 * Index of the screen that dispatchDraw paints and that beginDrag, onDrop, getCurrentScreen
	 * and setLastScreen act on.
	 */
	protected int currentScreen = 0;
	private boolean dragging = false;
	private DragEventHandler dropHandler;
	private DragController dragController;
	private DragLayerLayout dragLayer = null;
	private DragInfo dragInfo;
	private DragStartListener dragStartListener;
	private DragInfo pendingDragInfo = null;

	public boolean dragLocked = true;

	private OnLongClickListener longClickListener;

	public DragWorkspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		currentScreen = 0;
	}

	public DragWorkspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public final void setDragging() {
		this.dragging = true;
	}

	public final boolean isDragging() {
		return dragging;
	}

	public final void setDragLayer(DragLayerLayout mDragLayerLayout) {
		this.dragLayer = mDragLayerLayout;
	}

	public final void setDragController(DragController dragController) {

		this.dragController = dragController;

	}

	/**
	 * Add the view to the first screen at the given cell, or at the next free
	 * cell when both coordinates are -1.
	 */
	public final void addItemAt(View child, int x, int y) {
		// Any pending drag info is dropped before the layout changes.
		cancelPendingDrag();

		// Items always go to the first child screen, whatever currentScreen is.
		DragCellLayout layout = ((DragCellLayout) getChildAt(0));
		DragCellLayout.LayoutParams lp = (DragCellLayout.LayoutParams) child
				.getLayoutParams();
		// The default cell is asked for before the child is added, using the current item count as
		// the index; for example, with 5 items the screen is asked for getCellXY(5).
		int[] emptyCell = layout.getCellXY(layout.getItemCount());

		int cellX = x;
		int cellY = y;
		// Only the pair (-1, -1) selects the default cell; a single -1 is passed on to the layout
		// params as it is.
		if (x == -1 && y == -1) {
			cellX = emptyCell[0];
			cellY = emptyCell[1];
		}
		if (lp == null) {
			lp = new DragCellLayout.LayoutParams(cellX, cellY);
		} else {
			lp.cellX = cellX;
			lp.cellY = cellY;
			lp.cellHSpan = 1;
			lp.cellVSpan = 1;
		}
		layout.addView(child, -1, lp);
		// Children get the listener last given to setOnLongClickListener, which is null if none
		// was given yet.
		child.setOnLongClickListener(this.longClickListener);
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		// Every addView overload rejects any other type with IllegalArgumentException, which keeps
		// the DragCellLayout casts elsewhere in the class valid.
		if (!(child instanceof DragCellLayout)) {
			throw new IllegalArgumentException(
					"A Workspace can only have CellLayout children.");
		}
		super.addView(child, index, params);
	}

	@Override
	public void addView(View child) {
		if (!(child instanceof DragCellLayout)) {
			throw new IllegalArgumentException(
					"A Workspace can only have CellLayout children.");
		}
		super.addView(child);
	}

	public final DragInfo getDragInfo() {
		return this.dragInfo;
	}

	public final void setDragInfo(DragInfo dragInfo) {
		this.dragInfo = dragInfo;
	}

	@Override
	public void addView(View child, int index) {
		if (!(child instanceof DragCellLayout)) {
			throw new IllegalArgumentException(
					"A Workspace can only have CellLayout children.");
		}
		super.addView(child, index);
	}

	@Override
	public void addView(View child, int width, int height) {
		if (!(child instanceof DragCellLayout)) {
			throw new IllegalArgumentException(
					"A Workspace can only have CellLayout children.");
		}
		super.addView(child, width, height);
	}

	@Override
	public void addView(View child, LayoutParams params) {
		if (!(child instanceof DragCellLayout)) {
			throw new IllegalArgumentException(
					"A Workspace can only have CellLayout children.");
		}
		super.addView(child, params);
	}

	public final DragCellLayout getCurrentScreen() {
		// getChildAt gives null when currentScreen is out of range, and the cast passes that null
		// through.
		return (DragCellLayout) getChildAt(this.currentScreen);
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener listener) {
		// Unlike View's version, super is never called, so the workspace itself gets no listener;
		// it goes to each existing screen and is kept for children added later by addItemAt.
		this.longClickListener = listener;
		int count = getChildCount();
		for (int j = 0; j < count; j++) {
			getChildAt(j).setOnLongClickListener(listener);
		}
	}

	public final DragCellLayout findScreenOf(View v) {
		// Returns the parent only when it is one of this workspace's screens; a detached view,
		// whose parent is null, fails the instanceof check and yields null.
		ViewParent parent = v.getParent();
		if (parent instanceof DragCellLayout) {
			DragCellLayout l = (DragCellLayout) parent;
			if (indexOfChild(l) != -1) {
				return l;
			}
		}
		return null;
	}

	private void cancelPendingDrag() {
		if (null != this.pendingDragInfo) {
			this.pendingDragInfo.clear();
			this.pendingDragInfo = null;
		}
	}

	public final void setDragStartListener(DragStartListener dragStartListener) {
		this.dragStartListener = dragStartListener;
	}

	@Override
	public boolean isOpaque() {

		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Other screens are laid out but never painted.
		drawChild(canvas, getChildAt(currentScreen), getDrawingTime());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int i = 0;
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int childCount = getChildCount();
		while (i < childCount) {
			// Each screen is measured with this view's own specs, and this view takes the spec
			// sizes whatever the modes are.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
			i++;
		}
		setMeasuredDimension(width, heightSize);
	}

	/**
	 * Lays the visible screens out side by side, starting at the left edge.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Positions are relative to this view, so the passed bounds are ignored; for example, two
		// 480-pixel-wide screens land at 0–480 and 480–960, both with top 0.
		int width = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(width, 0, width + childWidth,
						child.getMeasuredHeight());
				width += childWidth;
			}
		}
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {
		// Returning false means focus requests coming through this view do not reach any screen.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	final Rect firstRect = new Rect();
	final Rect secondRect = new Rect();

	/**
	 * Starts dragging the view held by the given drag info from the current
	 * screen.
	 */
	public final void beginDrag(DragInfo dragInfo) {
		dragLocked = true;
		View view = dragInfo.view;
		// The info and its screen index are stored before the controller starts, so the callbacks
		// it triggers can read them.
		this.dragInfo = dragInfo;
		this.dragInfo.screen = currentScreen;
		((DragCellLayout) getChildAt(currentScreen)).onDragChild(view);
		dragController.startDrag(view, this, view.getTag());
		invalidate();
	}

	@Override
	public final void onDrop(DragHost source, View v, Object obj) {
		DebugLog.debug();
		DragCellLayout current = (DragCellLayout) getChildAt(currentScreen);
		// Only add again when the item comes from another drag source
		if (source != this) {
			if (current.indexOfChild(v) == -1) {
				dragStartListener.onFolderChildDragOut(v);
			}
		}

		cancelPendingDrag();
	}

	@Override
	public final void onDragEnter(DragHost source, View v) {
		cancelPendingDrag();
		DebugLog.debug();

		// A foreign source marks a drop as pending on the drag layer, provided the layer allows a
		// drag to start.
		if (source != null) {
			if (source != this) {
				if (dragLayer.canStartDrag()) {
					dragLayer.setDropPending();
				}
			}
		}
	}

	@Override
	public final void onDragOver(DragHost hostView, View draggingView, int x,
			int y, int xOffset, int yOffset, Object dragInfo) {
	}

	@Override
	public final void onDragCancel() {
		cancelPendingDrag();
	}

	@Override
	public final boolean acceptDrop(DragHost source, View v) {
		boolean flag = true;
		// Always accepts; for a foreign source the drop handler is told only once, while
		// dropPending is still false, and setDropPending is called just before.
		if ((source != this) && (dragLayer.canStartDrag())) {
			DebugLog.debug();
			if (!dragLayer.dropPending) {
				dragLayer.setDropPending();
				dropHandler.onDropCompletedFolder(v);
			}
		}
		return flag;
	}

	@Override
	public final void onDropCompleted(View target, boolean success) {
		cancelPendingDrag();
		String beginMessage = "begin onDropCompleted:" + success;
		DebugLog.debug();
		// On failure with no target, or when the target is a DragItemView, a view missing from the
		// current screen is reported as dragged out, and one still there is handed back through
		// onDropChild.
		if (!success) {

			if (this.dragInfo != null) {
				String dropMessage = "DragWorkspace  drop " + dragInfo.toString();
				DebugLog.debug();
				View dragItem = this.dragInfo.view;
				if (target == null || (target instanceof DragItemView)) {
					DragCellLayout screen = getCurrentScreen();
					int index = screen.indexOfChild(dragItem);
					String indexMessage = "drop complemed false :index:" + index;
					DebugLog.debug();
					if (index == -1) {
						this.dragStartListener.onFolderChildDragOut(dragItem);
					} else {
						screen.onDropChild(this.dragInfo.view);
					}
				}

			} else {
				DebugLog.debug();
			}

		}
		// Cleared on every path, so getDragInfo returns null once a drop has completed.
		this.dragInfo = null;
	}

	/**
	 * Starts at 100000 until setLastScreen is called.
	 */
	private int lastScreen = 100000;

	public final int getLastScreen() {
		return lastScreen;
	}

	public final void setLastScreen(int lastScreen) {
		this.lastScreen = lastScreen;
		// Forwarded to the current screen, which must exist at this point.
		getCurrentScreen().setLastScreen(lastScreen);
	}

	public final void setDropHandler(DragEventHandler dropHandler) {
		this.dropHandler = dropHandler;
	}

	public static void releaseResources() {

	}

}
