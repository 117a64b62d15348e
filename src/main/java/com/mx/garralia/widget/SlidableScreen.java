/*
 * A horizontal pager view that lays its children out side by side, each one as wide as the view,
 * and scrolls between them. onInterceptTouchEvent takes a gesture from the children once it
 * becomes a horizontal drag. onTouchEvent then drags the content within bounds, and on release
 * snaps to a page through the Scroller, which computeScroll animates. Each snap notifies the
 * page-change listener when it starts, and ScreenHandler reports the end after the scroll
 * duration. currentPage, mScrollX and mTouchState are shared by these methods.
 */
package com.mx.garralia.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Scroller;

public class SlidableScreen extends ViewGroup {
	/** 滚动条 */
	private Scroller mScroller;
	private ScreenGestureListener gestureListener;
	ScreenEventListener screenClickListener;
	OnPageChangeListener pageChangeListener;
	/**
	 * Tracks one gesture to measure the fling speed on release.
	 */
	private VelocityTracker mVelocityTracker;
	/**
	 * The intercept check compares a move with the down position, while onTouchEvent updates the X
	 * position after every move.
	 */
	private float mLastMotionX, mLastMotionY;
	/** 当前页 */
	int currentPage = 0;
	/**
	 * A copy of getScrollX() that the drag limits and snapping use. It is refreshed after every
	 * touch event and every animation step.
	 */
	private int mScrollX = 0;
	/** 标记 */
	private int mTouchState = 0;
	/**
	 * The distance a finger may move before the gesture counts as a drag.
	 */
	private int mTouchSlop = 0;

	/**
	 * Posts the delayed scroll-finished message that smoothScrollToPage sends.
	 */
	private Handler handler = new ScreenHandler(this);

	public SlidableScreen(Context context) {
		this(context, null);
	}

	/**
	 * 初始化参数
	 * 
	 * @param context
	 * @param attrs
	 */
	public SlidableScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// The view fills its parent in both directions.
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	public final void addPage(View child) {
		// AdapterView throws if setOnClickListener is called on it, so those pages get no click
		// forwarding.
		if (!(child instanceof AdapterView)) {
			child.setOnClickListener(new ScreenClickForwarder(this));
		}

		addView(child);
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	@Override
	/**
	 * 拦截Touch事件
	 */
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Starting from true means this view intercepts unless the checks below leave the state
		// idle.
		boolean bool = true;
		int action = event.getAction();

		// Once a drag has started, move events skip the checks and stay intercepted.
		if ((action != MotionEvent.ACTION_MOVE) || (mTouchState == 0)) {
			float x = event.getX();
			float y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = x;
				mLastMotionY = y;
				// A touch that lands while a snap animation is still running is intercepted at
				// once, so the user catches the moving page.
				mTouchState = mScroller.isFinished() ? 0 : 1;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTouchState = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// For example, with a slop of 8, xDiff 20 and yDiff 5 start a drag, while xDiff 20
				// and yDiff 30 leave the touch with the children.
				int xDiff = (int) Math.abs(x - mLastMotionX);
				int yDiff = (int) Math.abs(y - mLastMotionY);
				boolean isMostlyHorizontal = yDiff < xDiff;
				if ((xDiff > mTouchSlop) && isMostlyHorizontal) {
					mTouchState = 1;// 抵达临界值
				}
			}
			// Returning false while idle lets the children handle the event.
			if (mTouchState == 0) {
				bool = false;
			}
		}

		return bool;
	}

	/**
	 * 响应用户Touch事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is created on the first event and recycled on up or cancel.
		boolean thereIsNewEvent = mVelocityTracker == null;
		if (thereIsNewEvent) {
			mVelocityTracker = VelocityTracker.obtain();
		}

		mVelocityTracker.addMovement(event);
		int action = event.getAction();
		float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN: // 初始化
			// Stopping the animation lets the drag continue from where the content stopped.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE: {
			// delta is positive when the finger moves left, which scrolls toward later pages.
			int delta = (int) (mLastMotionX - x);
			mLastMotionX = x;
			if (delta < 0) {
				if (mScrollX > 0) {
					ScreenGestureListener listener = gestureListener;
					// This stops at the left edge. With mScrollX 30 and delta -50, the view
					// scrolls by -30.
					scrollBy(Math.max(-mScrollX, delta), 0);
				}
			} else if (delta > 0) {
				int availableToScroll = 0;
				if (getChildCount() - 1 >= 0) {
					// This is the space left past the visible area up to the last child's right
					// edge. With three 480-px pages and mScrollX 900, it is 1440 - 900 - 480 = 60.
					availableToScroll = getChildAt(getChildCount() - 1).getRight() - mScrollX - getWidth();
				}
				if (availableToScroll > 0) {
					ScreenGestureListener listener = gestureListener;
					scrollBy(Math.min(availableToScroll, delta), 0);
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			VelocityTracker tracker = mVelocityTracker;
			// The unit of 1000 gives pixels per second. Positive X velocity means the finger moved
			// right, which goes back a page.
			tracker.computeCurrentVelocity(1000);
			int velocityX = (int) tracker.getXVelocity();

			if ((velocityX > 100) && (currentPage > 0)) {
				// fling left
				smoothScrollToPage(currentPage - 1);
			} else if ((velocityX < -100) && (currentPage < getChildCount() - 1)) {
				// fling right
				smoothScrollToPage(currentPage + 1);
			} else {
				int width = getWidth();
				// Without a fling, this snaps to the nearest page. With mScrollX 700 and a width
				// of 480, (700 + 240) / 480 = 1.
				smoothScrollToPage((mScrollX + width / 2) / width);
			}

			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mTouchState = 0;
			ScreenGestureListener listener = gestureListener;
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			smoothScrollToPage((mScrollX + getWidth() / 2) / getWidth());
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mTouchState = 0;
			break;
		}
		// Every scrollBy above changes the real offset, so the copy is refreshed here.
		mScrollX = getScrollX();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * 滚动到某页
	 * 
	 * @param targetPage
	 */
	private void smoothScrollToPage(int targetPage) {
		// The listener hears about the change before the scroll starts, and the finish message
		// carries the earlier page.
		int prevPage = currentPage;
		if (pageChangeListener != null && prevPage != targetPage) {
			pageChangeListener.onPageChanged(targetPage);
		}
		currentPage = targetPage;
		int newX = getWidth() * targetPage;
		int dx = newX - mScrollX;
		// The duration is 2 ms per pixel, so a 480-px move takes 960 ms.
		mScroller.startScroll(mScrollX, 0, dx, 0, (int) (Math.abs(dx) * 2.0D));

		invalidate();
		
		// 滚动结束后通知
		Message msg =handler.obtainMessage(256,prevPage,targetPage);
		// The finish message is posted to arrive when the Scroller's duration has passed.
		handler.sendMessageDelayed(msg, mScroller.getDuration());
	}

	/**
	 * 滚动结束时调用
	 */
	void onPageScrollFinished(int prevPage, int page) {
		// This runs from ScreenHandler after the scroll delay, but only when the page actually
		// changed.
		if (pageChangeListener != null && prevPage != page) {
			OnPageChangeListener listener = pageChangeListener;
		}
	}

	/**
	 * 设置当前页
	 * 
	 * @param position
	 */
	public final void setCurrentPage(int position) {
		// This jumps without animation and calls no listener. forceFinished stops any running snap
		// so computeScroll doesn't move the view back.
		currentPage = position;
		mScroller.forceFinished(true);
		scrollTo(getWidth() * position, 0);
	}

	@Override
	/**
	 * 在大小变化时重新定义子视图布局
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Children are placed left to right in child order. Children that are GONE take
		// no space, so a page index matches the child index only when none are gone.
		int childCount = getChildCount();
		int x = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int width = child.getMeasuredWidth();
				child.layout(x, 0, x + width, child.getMeasuredHeight());
				x += width;
			}
		}

	}

	@Override
	/**
	 * 测量自身
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Each child is measured with this view's own specs, so every page is as wide as the
			// screen.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// The current page stays aligned after a size change. For example, page 2 at a width of
		// 480 scrolls to 960.
		scrollTo(currentPage * width, 0);
	}

	/**
	 * 计算当前滚动位置
	 */
	@Override
	public void computeScroll() {
		// While a snap is running, this copies its position, scrolls to it and asks for another
		// frame.
		if (mScroller.computeScrollOffset()) {
			mScrollX = mScroller.getCurrX();
			scrollTo(mScrollX, 0);
			postInvalidate();
		}
	}

	public final void setPageChangeListener(OnPageChangeListener listener) {
		pageChangeListener = listener;
	}
}
