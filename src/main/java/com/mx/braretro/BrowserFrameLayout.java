/*
 * Hosts a browser's top bar, content area, bottom bar, ad container, quick indicator, input kit
 * and a draggable float button, and places them for a normal state with the bars in view or a
 * full-screen state with the bars just outside the view. onLayout finds the children by id, and
 * layoutChildren positions them from screenState. setLayoutState switches the state, shows or
 * hides the float button and notifies the listener. dispatchTouchEvent lets a vertical swipe move
 * the bars by hand, then commits the state or starts a 300 ms slide animation on release; while UI
 * locking or keepScreenOn is active, only the float button reacts. A large drop in layout height
 * is taken as the soft keyboard and hides the bottom bar.
 */
package com.mx.braretro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mx.garralia.AppConfig;
import com.mx.garralia.R;
import com.mx.garralia.inputkit.MxInputKit;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.util.AppUtils;
import com.mx.garralia.util.TaskRunner;
import com.mx.garralia.widget.FloatButton;
import com.mx.garralia.widget.MxAdBanner;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.ReflectionException;
import com.mx.calnovan.ReflectionHelper;

/**
 * Children are matched by resource id, not by index, so their order in the layout file does not
 * matter.
 */
public class BrowserFrameLayout extends FrameLayout {
	public ViewStateListener listener;
	/**
	 * Direction of the last vertical move: 1 while the finger goes down (revealing the bars), 0
	 * while it goes up. ACTION_UP uses it to choose which way an unfinished drag settles.
	 */
	private int lastMoveDirection = 1;
	private int lastMoveY; // used to determine touch action is scroll up or
							// scroll down
	private int lastMoveX; // x of the previous float button drag event
	/**
	 * Cleared on each ACTION_DOWN in the swipe path. A swipe can only start once it is true again;
	 * message 3 on touchHandler is queued for 100 ms after the press.
	 */
	boolean reachedLeastTouchTime = false;
	private int touchDownX;
	private int touchDownY;
	private boolean moveStarted; // set when the bars may follow the touch
	FrameLayout topBar = null;
	FrameLayout bottomBar = null;
	FrameLayout contentView = null;
	FrameLayout adContainer = null;
	private LinearLayout quickIndicator = null;
	/**
	 * While true, onMeasure keeps the content at its normal size and onLayout posts no bottom-bar
	 * tasks for the locked normal state.
	 */
	private boolean layoutLocked = false;
	private int lastChangeDirectionY; // y where the scroll direction last changed
	private int pendingState = -1;
	MxInputKit inputKit = null;
	FloatButton floatButton = null;
	boolean inputKitShown = false;
	boolean adShown = false;

	/**
	 * -1 means no saved position. The two-argument constructor loads the last dragged position
	 * from default shared preferences.
	 */
	private int lastFloatBtnTop = -1;
	private int lastFloatBtnLeft = -1;
	/**
	 * When false, setLayoutState, setFloatButtonEnabled and swiping never show the float button.
	 */
	boolean floatButtonEnabled = true;
	/**
	 * Set outside the methods shown here; hasScrollToBottom reads it after running ScrollCheckTask
	 * and resets it to null when it is neither a WebView nor an AbsListView.
	 */
	View scrollTarget = null;

	public final void setListener(final ViewStateListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Replaced by the system's scaled slop only in the two-argument constructor; the other
	 * constructors keep 20 pixels.
	 */
	private int touchSlop = 20;
	/**
	 * When set, it sees every touch first and can consume the event before any handling here.
	 */
	private MotionEventFilter touchInterceptor = null;

	public BrowserFrameLayout(final Context context) {
		super(context);
	}

	public final void setTouchInterceptor(final MotionEventFilter touchInterceptor)
	{
		this.touchInterceptor = touchInterceptor;
	}

	ContextMenuHelper contextMenuHelper;
	MenuProvider menuProvider;
	ContextMenu.ContextMenuInfo contextMenuInfo;

	@Override
	public boolean showContextMenuForChild(final View originalView) {
		{
			final String describeString = "call mxMainFrame showContextMenuForChild; originalView=" + originalView;
			DebugLog.verbose();
		}
		// Cleared on every request, so info from an earlier menu never leaks into this one.
		contextMenuInfo = null;

		// One floating menu is created lazily, sized from the icon width dimension, and then
		// reused after a reset.
		if (contextMenuHelper == null) {
			contextMenuHelper = new FloatMenu(this, this, menuProvider, (int) getResources().getDimension(R.dimen.floatmenu_icon_width));
		}
		else {
			contextMenuHelper.reset();
		}
		// Text fields keep the platform's own context menu.
		if (originalView instanceof EditText) {
			return super.showContextMenuForChild(originalView);
		}
		else {
			boolean showMenu = false;
			if (originalView instanceof MenuProvider) {
				final MenuProvider v = (MenuProvider) originalView;
				contextMenuHelper.attach(v);
				try {
					// getContextMenuInfo is protected on View, so it is called through reflection.
					// A failure leaves the info null, and the menu is still built.
					contextMenuInfo = (ContextMenu.ContextMenuInfo) ReflectionHelper.invokeMethod(View.class, originalView,
							"getContextMenuInfo", new Class[0], new Object[0]);
				}
				catch (final ReflectionException e) {
					{
						final String describeString = "getContextMenuInfo;" + e;
						DebugLog.error();
					}
					contextMenuInfo = null;
				}
				showMenu = v.onCreateMxContextMenu(contextMenuHelper, originalView, contextMenuInfo);
			}
			else if (menuProvider != null) {
				contextMenuHelper.attach(menuProvider);
				showMenu = menuProvider.onCreateMxContextMenu(contextMenuHelper, originalView, null);
			}
			if (showMenu) {
				// The menu is anchored at the last recorded touch-down point, in this layout's
				// coordinates. It falls back to the default only when the provider added nothing.
				contextMenuHelper.show(Gravity.LEFT | Gravity.TOP, touchDownX, touchDownY);
				return true;
			}
			else {
				return super.showContextMenuForChild(originalView);
			}

		}
	}

	public final void setMenuProvider(final MenuProvider menuProvider) {
		this.menuProvider = menuProvider;
	}

	public BrowserFrameLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor reads the scaled touch slop and the saved float button position.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		final SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
		lastFloatBtnTop = setting.getInt("last_float_btn_top", -1);
		lastFloatBtnLeft = setting.getInt("last_float_btn_left", -1);
	}

	public BrowserFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void lockFullScreen() {
		// Does nothing while keepScreenOn is set. floatButton must already be assigned by onLayout
		// before this is called.
		if (BrowserSettings.getInstance().keepScreenOn == false) {
			lockUI = true;
			floatButton.setMode(FloatButton.MODE_LOCKED);
			setLayoutState(0, true);
		}
	}

	public final void lockNormal() {
		// Locks the UI in the normal state. The layout pass then keeps the bars in view and,
		// through onMeasure, fits the content between them.
		lockUI = true;
		setLayoutState(1, true);
	}

	public final void setFullScreen(final boolean flag) {
		// keepScreenOn is written first, so the lockFullScreen call below sees the new value.
		BrowserSettings.getInstance().keepScreenOn = flag;
		// A true flag locks the bars in the normal state. A false flag restores lockUI from
		// settings and, when fullscreenMode is on, locks full screen; lockFullScreen proceeds
		// because keepScreenOn was just cleared.
		if (flag) {
			lockNormal();
		}
		else {
			lockUI = BrowserSettings.getInstance().lockUi;
			if (BrowserSettings.getInstance().fullscreenMode) {
				lockFullScreen();
			}
		}
	}

	public final void unlockFullScreen() {
		// Only the float button mode changes; the bars stay where they are until the next swipe.
		lockUI = false;
		floatButton.setMode(FloatButton.MODE_NORMAL);
		if (screenState == 0) {
			floatButton.showInMode(FloatButton.MODE_NORMAL);
		}
	}

	/**
	 * 0 is full screen with the bars just outside the view, 1 is normal, and -1 means a drag is
	 * moving the bars by hand; states 2 and 3 are also tested. onLayout skips all work in states 2
	 * and -1.
	 */
	public int screenState = 1;
	public boolean lockUI = false;

	final void setLayoutState(final int state, final boolean notify) {
		{
			final String describeString = "BrowserFrameLayout setLayoutState:" + state;
			DebugLog.debug();
		}
		final int oldState = screenState;
		screenState = state;
		// The float button is shown only in full screen or mid-drag, and it is hidden in every
		// other state.
		if (state != 0 && state != -1) {
			if (floatButton != null && floatButtonEnabled) {
				floatButton.hide();
			}
		}
		else {
			if (floatButton != null && floatButtonEnabled) {
				if (lockUI) {
					// set to lock level;
					floatButton.showInMode(FloatButton.MODE_LOCKED);
				}
				else {
					floatButton.showInMode(FloatButton.MODE_NORMAL);
				}
			}
		}
		// With notify, requestLayout runs a full measure and layout pass, which reaches
		// layoutChildren through onLayout unless the state is 2 or -1. Without it, the children
		// are moved at once, as happens after a slide animation ends.
		if (notify)
		{
			requestLayout();
		}
		else
		{
			layoutChildren();
		}
		if (this.listener != null) {
			this.listener.onStateChanged(notify);
		}
	}

	/**
	 * Vertical or horizontal travel needed before a swipe may move the bars, recomputed on each
	 * measure.
	 */
	private int swipeThreshold = 0;

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (screenState == 0) {
			// Full screen needs a longer swipe. Example: a measured height of 1000 gives 200 in
			// state 0 and 150 otherwise.
			swipeThreshold = (int) (getMeasuredHeight() * 0.2f);
		}
		else {
			swipeThreshold = (int) (getMeasuredHeight() * 0.15f);
		}
		{
			final String describeString = "BrowserFrameLayout call on mesure measure height:" + getMeasuredHeight()
					+ " touch slop:" + swipeThreshold;

			DebugLog.info();
		}

		final int childCount = this.getChildCount();
		View tTopBar, tContentView, tBottomBarF;
		tTopBar = null;
		tContentView = null;
		tBottomBarF = null;
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child.getId() == R.id.top_bar_framelayout) {
				tTopBar = child;
			}
			else if (child.getId() == R.id.content_framelayout) {
				tContentView = child;
			}
			else if (child.getId() == R.id.bottom_bar_framelayout) {
				tBottomBarF = child;
			}
		}
		// While the bars are locked in view, the content is measured again to fit between them.
		// Example: a content spec of 1920 with a 150 px top bar and a 140 px bottom bar gives
		// 1630; the overlay layout subtracts only the top bar, giving 1770. The mode of the
		// content's own spec is kept.
		if (screenState == 1 && lockUI && !layoutLocked) {
			final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tContentView.getLayoutParams();
			final int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, this.getPaddingTop()
					+ this.getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);

			final int newHeight = View.MeasureSpec.getSize(contentHeightSpec) - tTopBar.getMeasuredHeight()
					- tBottomBarF.getMeasuredHeight();
			final int heightMode = View.MeasureSpec.getMode(contentHeightSpec);
			int heightSpec = 0;
			if (AppConfig.getInstance().isOverlayLayout()) {
				heightSpec = View.MeasureSpec.getSize(contentHeightSpec) - tTopBar.getMeasuredHeight();
			}
			else {
				heightSpec = newHeight;
			}
			heightSpec = View.MeasureSpec.makeMeasureSpec(heightSpec, heightMode);
			tContentView.measure(widthMeasureSpec, heightSpec);
			{
				final String describeString = "BrowserFrameLayout widthSpec" + widthMeasureSpec + " newHeihgt:"
						+ heightSpec + " oldHeihgt:" + heightMeasureSpec;
				DebugLog.debug();
			}
		}
	}

	public final void setLayoutLocked(final boolean lock) {
		if (lock) {
			if (screenState == 0) {
				revertToNormal();
			}
			layoutLocked = true;
		}
		else {
			if (screenState == 1 && !BrowserSettings.getInstance().keepScreenOn) {
				revertToFullScreen();
			}
			layoutLocked = false;
		}
	}

	public final boolean isLayoutLocked()
	{
		return layoutLocked;
	}

	private int orientation = -1;
	private int quickIndicatorVisibility = View.GONE;

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		{
			final String describeString = "BrowserFrameLayout"
					+ "============== call full screen layout =============== screen state:" + screenState
					+ "changed" + changed + "height:" + getHeight() + ",this.id=" + getId()
					+ ",id=2131362140";
			DebugLog.info();
		}
		if (screenState != 2 && screenState != -1) {
			// super.onLayout places the children as a plain FrameLayout first, and layoutChildren
			// then overrides that placement.
			super.onLayout(true, l, t, r, b);

			// The children are found by id; the loop runs again only while one of the four checked
			// fields is still null.
			if (topBar == null || contentView == null || bottomBar == null || inputKit == null) {
				for (int i = 0; i < this.getChildCount(); i++) {
					final View child = getChildAt(i);
					if (child.getId() == R.id.top_bar_framelayout) {
						topBar = (FrameLayout) child;
					}
					else if (child.getId() == R.id.content_framelayout) {
						contentView = (FrameLayout) child;
					}
					else if (child.getId() == R.id.bottom_bar_framelayout) {
						bottomBar = (FrameLayout) child;
					}
					else if (child.getId() == R.id.external_item_frame_layout) {
						adContainer = (FrameLayout) child;
					}
					else if (child.getId() == R.id.float_button) {
						floatButton = (FloatButton) child;
					}
					else if (child.getId() == R.id.inputkit) {
						inputKit = (MxInputKit) child;
					}
					else if (child.getId() == R.id.cl) {
						quickIndicator = (LinearLayout) child;
					}
				}
			}
			// The listener is told before the children are repositioned.
			if (listener != null) {
				listener.onReset();
			}
			layoutChildren();
			// baseHeight tracks the tallest bottom seen in the current orientation. It is reset on
			// the first layout and on each orientation change.
			if (autoLayoutEnabled) {
				if (baseHeight == 0 || orientation != getContext().getResources().getConfiguration().orientation) {
					baseHeight = b;
					orientation = getContext().getResources().getConfiguration().orientation;
				}
				else if (baseHeight < b) {
					baseHeight = b;
				}
				if (!AppConfig.getInstance().isOverlayLayout()) {
					// a large drop in height means the soft keyboard is shown
					if (baseHeight - b > 300) {
						// Example: a baseHeight of 1800 and a b of 1200 give a 600 px drop, so the
						// bottom bar is hidden and, when the input kit is enabled, it is made
						// visible.
						bottomBarVisible = false;
						if (screenState == 1 && lockUI
								&& !BrowserSettings.getInstance().keepScreenOn && !layoutLocked) {
							// The task is posted only when the bar changes from visible, so
							// repeated layouts with the keyboard up do not post it again.
							if (bottomBar.getVisibility() != View.GONE) {
								post(new HideBottomBarTask(this));
							}
						}
						bottomBar.setVisibility(View.GONE);
						if (inputKitShown) {
							if (inputKit.getVisibility() == View.GONE) {
								post(new ShowInputKitTask(this));
							}
							inputKit.setVisibility(View.VISIBLE);
						}
					}
					else {
						// Keyboard gone: the bottom bar returns. A restore task is posted only on
						// the hidden-to-visible change in the locked normal state, and a collapse
						// task only if the input kit was still showing.
						bottomBarVisible = true;
						if (screenState == 1 && lockUI && !layoutLocked) {
							if (bottomBar.getVisibility() != View.VISIBLE) {
								post(new ContentHeightRestorer(this));
							}
						}
						bottomBar.setVisibility(View.VISIBLE);
						if (inputKitShown) {
							if (inputKit.getVisibility() == View.VISIBLE) {
								post(new ContentHeightCollapser(this));
							}
							inputKit.setVisibility(View.GONE);
						}
					}
				}
			}
			if (adContainer != null) {
				// Ads appear only when enabled and the bottom bar is visible; the banner is told
				// each time, so it receives onShow or onHide on every layout pass.
				if (adShown && bottomBarVisible) {
					adContainer.setVisibility(View.VISIBLE);
					updateAdBanner(true);
				}
				else {
					adContainer.setVisibility(View.INVISIBLE);
					updateAdBanner(false);
				}
			}
			// The indicator follows the visibility last requested through
			// setQuickIndicatorVisibility, but it is forced to INVISIBLE while the bottom bar is
			// hidden.
			if (bottomBarVisible) {
				if (quickIndicatorVisibility == View.VISIBLE)
				{
					quickIndicator.setVisibility(View.VISIBLE);
				}
			}
			else {
				quickIndicator.setVisibility(View.INVISIBLE);
			}
		}
	}

	private int baseHeight = 0;
	private boolean bottomBarVisible = true;

	public final boolean isBottomBarVisible()
	{
		return bottomBarVisible;
	}

	private boolean autoLayoutEnabled = true;

	public final boolean isInputKitShown() {
		return inputKitShown;
	}

	public final void setInputKitShown(final boolean shown) {
		inputKitShown = shown;
	}

	public final void setAdShown(final boolean shown) {
		adShown = shown;
		requestLayout();
	}

	/**
	 * Pins the input kit to the given bottom at its current height. Nothing is done when the kit
	 * is disabled.
	 */
	private void layoutInputKit(final int bottom) {
		if (inputKitShown) {
			inputKit.layout(getLeft(), bottom - inputKit.getHeight(), getRight(), bottom);
		}
	}

	private void updateAdBanner(final boolean visible) {
		// The banner is looked up on each call, so a container without it is simply skipped.
		final MxAdBanner banner = (MxAdBanner) adContainer.findViewById(R.id.ad_quickreader_label);
		if (banner != null) {
			if (visible) {
				banner.onShow();
			}
			else {
				banner.onHide();
			}

		}
	}

	private void layoutChildren() {
		// Bottom in this view's own coordinates: the height when top is not 0, otherwise
		// getBottom(), which then equals the height.
		int bottom = (getTop() == 0 ? getBottom() : getBottom() - getTop());
		{
			final String describeString = "BrowserFrameLayout updateLayout: screenState:" + screenState + " lockUI:"
					+ lockUI + " top:" + 0 + " bottom:" + bottom + "QuickIndicator.hegiht:"
					+ quickIndicator.getHeight();
			DebugLog.debug();
		}
		// The input kit is hidden on every pass; onLayout shows it again afterwards when the
		// keyboard is detected.
		inputKit.setVisibility(View.GONE);
		if (screenState == 1) {

			// Normal: the top bar at y 0, the content under it, and the bottom bar on the view
			// bottom, with the ad container and quick indicator stacked just above it.
			topBar.layout(getLeft(), 0, getRight(), 0 + topBar.getHeight());
			contentView.layout(getLeft(), 0 + topBar.getHeight(), getRight(), topBar.getHeight() + bottom);
			adContainer.layout(getLeft(), bottom - bottomBar.getHeight() - adContainer.getHeight(), getRight(), bottom
					- bottomBar.getHeight());
			quickIndicator.layout(getLeft(), bottom - bottomBar.getHeight() - quickIndicator.getHeight(), getRight(),
					bottom - bottomBar.getHeight());
			layoutInputKit(bottom);
			bottomBar.layout(getLeft(), bottom - bottomBar.getHeight(), getRight(), bottom);
		}
		else if (screenState == 0) {
			// Full screen: the content fills the view while the top bar sits just above it and the
			// bottom bar just below it, so both are off screen. The ad container and quick
			// indicator drop to the very bottom.
			contentView.layout(getLeft(), 0, getRight(), bottom);
			topBar.layout(getLeft(), 0 - topBar.getHeight(), getRight(), 0);
			adContainer.layout(getLeft(), bottom - adContainer.getHeight(), getRight(), bottom);
			quickIndicator.layout(getLeft(), bottom - quickIndicator.getHeight(), getRight(), bottom);
			layoutInputKit(bottom);
			bottomBar.layout(getLeft(), bottom, getRight(), bottom + bottomBar.getHeight());

			// restore the saved float button position if it still fits
			if (lastFloatBtnLeft != -1 && lastFloatBtnLeft > 0 && lastFloatBtnLeft < (this.getWidth() - floatButton.getWidth()) && lastFloatBtnTop > 0
					&& lastFloatBtnTop < (this.getHeight() - floatButton.getHeight())) {
				floatButton.layout(lastFloatBtnLeft, lastFloatBtnTop, lastFloatBtnLeft + floatButton.getWidth(), lastFloatBtnTop + floatButton.getHeight());
			}
		}
		else if (screenState == 1 && lockUI) {
			topBar.layout(getLeft(), 0, getRight(), 0 + topBar.getHeight());
			if (AppConfig.getInstance().isOverlayLayout()) {
				contentView.layout(getLeft(), 0 + topBar.getHeight(), getRight(), bottom);
				adContainer.layout(getLeft(), bottom - bottomBar.getHeight() - adContainer.getHeight(), getRight(),
						bottom - bottomBar.getHeight());
				quickIndicator.layout(getLeft(), bottom - bottomBar.getHeight() - quickIndicator.getHeight(), getRight(),
						bottom - bottomBar.getHeight());
				layoutInputKit(bottom);
				bottomBar.layout(getLeft(), bottom - bottomBar.getHeight(), getRight(), bottom);
			}
			else {
				contentView.layout(getLeft(), 0 + topBar.getHeight(), getRight(), bottom - bottomBar.getHeight());
				adContainer.layout(getLeft(), bottom - bottomBar.getHeight() - adContainer.getHeight(), getRight(),
						bottom - bottomBar.getHeight());
				quickIndicator.layout(getLeft(), bottom - bottomBar.getHeight() - quickIndicator.getHeight(), getRight(),
						bottom - bottomBar.getHeight());
				layoutInputKit(bottom);
				bottomBar.layout(getLeft(), bottom - bottomBar.getHeight(), getRight(), bottom);
			}

		}
	}

	private void revertToNormal() {
		{

			// span is how far the top bar is above the view; the top bar and the content share one
			// animation that moves them down by it. Example: a top at -60 gives a 60 px slide.
			final int span = Math.abs(topBar.getTop());
			{
				final String describeString = "<>>>>>>call revertToNormal..... span:" + span + "getHeight:"
						+ topBar.getHeight();
				DebugLog.info();
			}
			final TranslateAnimation topRever = new TranslateAnimation(0, 0, 0, span);
			topRever.setDuration(300);
			topRever.setAnimationListener(new ToggleAnimationListenerOn(this));
			final int bottom = (getTop() == 0 ? getBottom() : getBottom() - getTop());
			// bottomSpan is how far the bottom bar's bottom lies past the view bottom, and its
			// animation slides it up by that much.
			final int bottomSpan = Math.abs(bottom - bottomBar.getBottom());
			{
				final String describeString = "####  revertToNormal bottom span:" + bottomSpan;
				DebugLog.info();
			}
			final TranslateAnimation bottomRever = new TranslateAnimation(0, 0, 0, -bottomSpan);
			bottomRever.setDuration(300);
			bottomRever.setAnimationListener(new NormalBottomListener(this));
			topBar.clearAnimation();
			topBar.startAnimation(topRever);
			contentView.clearAnimation();
			contentView.startAnimation(topRever);
			// The bottom bar animates only above SDK 15 and only while it is visible.
			if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				bottomBar.clearAnimation();
				if (bottomBarVisible) {
					bottomBar.startAnimation(bottomRever);
				}
			}
		}

	}

	private void revertToFullScreen() {
		// span is the part of the top bar still on screen. Example: a height of 100 and a top of
		// -30 leave 70 px to slide up.
		final int span = topBar.getHeight() - Math.abs(topBar.getTop());
		{
			final String describeString = "<>>>>>>call revertToFullScreen..... span:" + span + "getHeight:"
					+ topBar.getHeight();
			DebugLog.info();
		}
		final TranslateAnimation topRever = new TranslateAnimation(0, 0, 0, -span);
		topRever.setDuration(300);
		topRever.setAnimationListener(new ToggleAnimationListenerOff(this));
		final int bottom = (getTop() == 0 ? getBottom() : getBottom() - getTop());
		// bottomSpan is the part of the bottom bar still inside the view, measured from its top,
		// which is the distance it slides down.
		final int bottomSpan = Math.abs(bottom - bottomBar.getTop());
		{
			final String describeString = "#### revertToFullScreen bottom span:" + bottomSpan;
			DebugLog.info();
		}
		final TranslateAnimation bottomRever = new TranslateAnimation(0, 0, 0, bottomSpan);
		bottomRever.setDuration(300);
		bottomRever.setAnimationListener(new FullScreenBottomListener(this));
		topBar.clearAnimation();
		topBar.startAnimation(topRever);
		contentView.clearAnimation();
		contentView.startAnimation(topRever);
		bottomBar.clearAnimation();
		bottomBar.startAnimation(bottomRever);
	}

	/**
	 * Called when the bars' slide animation ends (state 1: normal, 0: full screen): the bars are
	 * put where the state keeps them, since the animation only moved their drawing.
	 */
	final void setContentViewTranslationY(final int state) {
		setLayoutState(state, false);
	}

	/**
	 * The same for SDK 15 and older, where the offset was kept as padding.
	 */
	final void setContentViewPadding(final int state) {
		setLayoutState(state, false);
	}

	private boolean pendingConfigChange = false;

	@Override
	protected void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppUtils.handleConfigurationChange(getContext(), this);
		// Consumed by the next ACTION_CANCEL, which then settles the bars the way a release does.
		pendingConfigChange = true;
	}

	private Handler touchHandler = new TouchHandler(this);

	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {

		// An installed filter and then the TouchDelegate may consume the event whole. Only after
		// that do float-button dragging, locked mode and swiping run, in that order.
		if (touchInterceptor != null && touchInterceptor.filterTouch(event)) {
			return true;
		}
		final TouchDelegate delegate = this.getTouchDelegate();
		if (delegate != null && delegate.onTouchEvent(event)) {
			return true;
		}
		final int action = event.getAction();
		final int touchDx = (int) event.getX();
		final int touchDy = (int) event.getY();
		int currentDirection = lastMoveDirection; // scroll direction of this move; 0 or 1,
													// kept until the finger passes the slop
		if (floatButton.isPressed()) {

			// A press turns into a drag once the finger leaves the slop square around the down
			// point, and the long press is cancelled.
			if (Math.abs(touchDx - touchDownX) > touchSlop || Math.abs(touchDy - touchDownY) > touchSlop) {
				DebugLog.info();
				floatButton.cancelLongPress();
				final int curX = touchDx;
				final int curY = touchDy;
				if (action == MotionEvent.ACTION_MOVE) {
					// A zero in either coordinate means there is no previous move, so the first
					// drag event only records the point.
					if (lastMoveX == 0 || lastMoveY == 0) {
						lastMoveX = curX;
						lastMoveY = curY;
					}
					else {
						final int spanX = curX - lastMoveX;
						final int spanY = curY - lastMoveY;
						int lastTop, lastLeft;
						lastLeft = floatButton.getLeft() + spanX;
						lastTop = floatButton.getTop() + spanY;
						// The new position is clamped inside this layout. Example: width 1080 and
						// a 120 px button at left 950 moved by +30 would reach 980, so it is held
						// at 960.
						if ((floatButton.getLeft() + spanX) > (this.getWidth() - floatButton.getWidth())) {
							lastLeft = this.getWidth() - floatButton.getWidth();
						}
						else if ((spanX + floatButton.getLeft()) < 0) {
							lastLeft = 0;
						}

						if (floatButton.getTop() + spanY > (this.getHeight() - floatButton.getHeight())) {

							lastTop = this.getHeight() - floatButton.getHeight();
						}
						else if (floatButton.getTop() + spanY < 0) {
							lastTop = 0;
						}

						floatButton.layout(lastLeft, lastTop, lastLeft + floatButton.getWidth(), lastTop
								+ floatButton.getHeight());
						lastMoveY = curY;
						lastMoveX = curX;
					}
				}
				else if (action == MotionEvent.ACTION_UP) {

					lastMoveX = lastMoveY = touchDownX = touchDownY = 0; // reset drag tracking
					floatButton.setPressed(false);
					// The final position is stored so later constructions and full-screen layouts
					// can restore it.
					lastFloatBtnLeft = floatButton.getLeft();
					lastFloatBtnTop = floatButton.getTop();
					final SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getContext());
					setting.edit().putInt("last_float_btn_left", lastFloatBtnLeft).commit();
					setting.edit().putInt("last_float_btn_top", lastFloatBtnTop).commit();
				}

			}
			return super.dispatchTouchEvent(event);
		}
		else if (lockUI || BrowserSettings.getInstance().keepScreenOn) {
			// With the UI locked, swipes never move the bars. Only the down point is kept, and
			// outside the normal state a move past the slop shows the float button.
			if (action == MotionEvent.ACTION_DOWN) {
				touchDownX = touchDx;
				touchDownY = touchDy;
			}
			else if (action == MotionEvent.ACTION_MOVE) {
				if (screenState != 1 && floatButtonEnabled) {
					if (Math.abs(touchDownX - touchDx) > touchSlop || Math.abs(touchDownY - touchDy) > touchSlop) {
						floatButton.show();
					}
				}
			}
			return super.dispatchTouchEvent(event);
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Message 3 is queued again for 100 ms after this press and reachedLeastTouchTime
				// is cleared, so a swipe can start only after that delay.
				touchHandler.removeMessages(3);
				reachedLeastTouchTime = false;
				touchHandler.sendEmptyMessageAtTime(3, event.getDownTime() + 100);
				touchDownX = touchDx;
				touchDownY = touchDy;
				lastChangeDirectionY = touchDy;
				moveStarted = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// The banner is told it is hidden on every move and told it is shown again on
				// release.
				updateAdBanner(false);
				final int vSpan = Math.abs(lastMoveY - touchDy);
				// A swipe starts when the finger passes swipeThreshold on either axis after the
				// delay, moves the way that changes state (down from full screen, up from normal),
				// and pressed below the top bar. Example: height 1000 in state 1 gives 150, so a
				// press at y 600 moved up to 440 starts it.
				if ((Math.abs(touchDownX - touchDx) > swipeThreshold || Math.abs(touchDownY - touchDy) > swipeThreshold)
						&& reachedLeastTouchTime
						&& (screenState == 0 && touchDy > lastMoveY || screenState == 1 && touchDy < lastMoveY)
						&& touchDownY > topBar.getBottom()) {
					moveStarted = true;
					screenState = -1;
				}
				if (moveStarted) {
					{
						final String describeString = "##### mLastChangeDirectionMoveY:" + lastChangeDirectionY
								+ "currentY:" + touchDy + "mLastMoveDirection:" + lastMoveDirection;
						DebugLog.info();
					}
					// currentDirection changes only after the finger travels more than touchSlop
					// from lastChangeDirectionY: 1 below it, 0 above it. The change point moves to
					// the finger only when this move runs against the recorded direction.
					if (touchDy > lastChangeDirectionY) {
						if (touchDy - lastChangeDirectionY > touchSlop) {
							if (touchDy < lastMoveY && lastMoveDirection == 1) {
								lastChangeDirectionY = touchDy;
								currentDirection = 1;
							}
							else {
								currentDirection = 1;
							}
						}
					}
					else if (touchDy < lastChangeDirectionY) {
						if (lastChangeDirectionY - touchDy > touchSlop) {
							if (touchDy > lastMoveY && lastMoveDirection == 0) {
								lastChangeDirectionY = touchDy;
								currentDirection = 0;
							}
							else {
								currentDirection = 0;
							}
						}
					}
				}
				if (moveStarted && touchDy > lastMoveY)// scroll down
				{

					// Only drags that are mostly vertical move the bars.
					if (Math.abs(touchDy - touchDownY) > Math.abs(touchDx - touchDownX)) {
						if (screenState == 0 || screenState == -1) {
							{
								final String describeString = ">>>>@@@ current state:" + screenState
										+ "reachLeastTouchTime" + reachedLeastTouchTime;
								DebugLog.info();
							}
							if (topBar != null && contentView != null && bottomBar != null && adContainer != null) {
								 final int viewBottom = (getTop() == 0 ? getBottom() : getBottom() - getTop());
								 final float barHeight = topBar.getHeight();
								 final int topSpan = Math.abs(0 - topBar.getTop());
								 // alpha is the hidden fraction of the top bar before this step.
								 // Example: a height of 100 and a top of -60 give 0.6.
								 final float alpha = topSpan / barHeight;
								 pendingState = 1;

								 final int bottomSpan = Math.abs(viewBottom - bottomBar.getBottom());
								 // Each step is capped so the bars stop at their normal places:
								 // the top bar moves down by at most its hidden part, and the
								 // bottom bar moves up by at most its overhang. Example: a vSpan
								 // of 25 with the top at -60 moves it to -35.
								 final float visbleTopheight = vSpan < topSpan ? vSpan : topSpan;
								 final float visibleBottomHeight = vSpan < bottomSpan ? vSpan : bottomSpan;

								 if (topBar.getTop() < 0) {

									 screenState = -1;
									 topBar.layout(topBar.getLeft(), topBar.getTop() + (int) visbleTopheight, topBar.getRight(), topBar.getBottom()
									 + (int) visbleTopheight);
									 contentView.layout(contentView.getLeft(), contentView.getTop() + (int) visbleTopheight, contentView.getRight(),
									 contentView.getBottom() + (int) visbleTopheight);
									 adContainer.layout(adContainer.getLeft(), adContainer.getTop() - (int) visibleBottomHeight, adContainer.getRight(),
											 adContainer.getBottom() - (int) visibleBottomHeight);
									 quickIndicator.layout(bottomBar.getLeft(), quickIndicator.getTop() - (int) visibleBottomHeight, bottomBar.getRight(), quickIndicator.getBottom() - (int) visibleBottomHeight);
									 bottomBar.layout(bottomBar.getLeft(), bottomBar.getTop() - (int) visibleBottomHeight, bottomBar.getRight(), bottomBar.getBottom()
											 - (int) visibleBottomHeight);
									 if (floatButtonEnabled && floatButton.getVisibility() == View.VISIBLE) {
										 floatButton.show();
										 floatButton.setAlpha(alpha);
									 }
								 }
								 else {
									 // Once the top bar reaches 0, the state becomes normal, and
									 // later moves in this direction leave the bars alone.
									 screenState = 1;

								 }

							}
						}

					}
				}
				else if (moveStarted && touchDy < lastMoveY &&
						Math.abs(touchDy - touchDownY) > Math.abs(touchDx - touchDownX)) // scroll
				// up
				{
					{
						final String describeString = ">>>> current state: " + screenState + "hasScrollToBottom():"
								+ hasScrollToBottom();
						DebugLog.info();
					}
					if (screenState == 0) {
						if (hasScrollToBottom()) {
						}
					}
					else if (screenState == 2) {

					}
					else if (screenState == -1 || screenState == 1) {
						if (topBar != null && contentView != null && bottomBar != null && adContainer != null) {

							 int viewBottom = (getTop() == 0 ? getBottom() : getBottom() - getTop());
							 final float topHeight = topBar.getHeight();
							 final int topSpan = Math.abs(0 - topBar.getTop());
							 {
								 final String describeString2 = "====== call pushingToolBarUp ========= top Span"
										 + topSpan;
								 DebugLog.info();
							 }
							 final float alpha = topSpan / topHeight;
							 pendingState = 0;

							 final int bottomSpan = Math.abs(viewBottom - bottomBar.getTop());
							 // Moving up, the top bar rises by at most its still visible height,
							 // and the bottom bar drops by at most the gap between its top and the
							 // view bottom, so both stop exactly off screen.
							 final float visbleTopheight = vSpan < topHeight - topSpan ? vSpan : topHeight - topSpan;
							 final float visibleBottomHeight = vSpan < bottomSpan ? vSpan : bottomSpan;
							 if (topBar.getBottom() > 0) {

								 screenState = -1;
								 topBar.layout(topBar.getLeft(), topBar.getTop() - (int) visbleTopheight, topBar.getRight(), topBar.getBottom()
										 - (int) visbleTopheight);
								 contentView.layout(contentView.getLeft(), contentView.getTop() - (int) visbleTopheight, contentView.getRight(),
										 contentView.getBottom() - (int) visbleTopheight);
								 adContainer.layout(adContainer.getLeft(), adContainer.getTop() + (int) visibleBottomHeight, adContainer.getRight(),
										 adContainer.getBottom() + (int) visibleBottomHeight);
								 bottomBar.layout(bottomBar.getLeft(), bottomBar.getTop() + (int) visibleBottomHeight, bottomBar.getRight(),
										 bottomBar.getBottom() + (int) visibleBottomHeight);
								 quickIndicator.layout(bottomBar.getLeft(), quickIndicator.getTop() + (int) visibleBottomHeight, bottomBar.getRight(), (int) visibleBottomHeight
										 + quickIndicator.getBottom());
								 if (floatButtonEnabled) {
									 floatButton.show();
									 floatButton.setAlpha(alpha);
								 }
							 }
							 else {
								 // With the top bar fully above the view, the state becomes full
								 // screen.
								 screenState = 0;

							 }

						}
					}
					else {
						{
							final String describeString = ">>>> i noting to do: " + screenState;
							DebugLog.info();
						}
					}

				}

				// Both are updated on every move, so the next move's vSpan and direction test
				// compare against this one.
				lastMoveY = touchDy;
				{
					final String describeString = "current move direction is:" + currentDirection;
					DebugLog.info();
				}
				lastMoveDirection = currentDirection;

				break;
			case MotionEvent.ACTION_CANCEL:
				DebugLog.info();
				if (!pendingConfigChange && screenState != -1) {
					break;
				}
				// Clearing the flag first means only a cancel during a drag, or the first cancel
				// after a configuration change, falls through and settles the bars the way
				// ACTION_UP does. Other cancels just break and leave the bars where they are.
				pendingConfigChange = false;
				// a cancel after a configuration change settles the bars like an up event
			case MotionEvent.ACTION_UP:
				// Resetting lastMoveY makes the next gesture's first vSpan be measured from 0.
				touchDownY = touchDownX = lastMoveY = 0;
				// A top bar exactly at 0 or exactly off screen commits the normal or full-screen
				// state. A bar left part way by a drag animates toward the last move direction,
				// and any value other than 1 goes to full screen.
				if (topBar.getTop() == 0) {
					setLayoutState(1, true);
				}
				else if (topBar.getBottom() == 0) {
					setLayoutState(0, true);
				}
				else if ((screenState == -1 || screenState == 2)
						&& !BrowserSettings.getInstance().keepScreenOn) {
					{
						final String describeString = ">>>> last move direction:" + lastMoveDirection;
						DebugLog.info();
					}
					if (lastMoveDirection == 1) {
						revertToNormal();
					}
					else if (lastMoveDirection == 0) {
						revertToFullScreen();
					}
					else {
						revertToFullScreen();
					}
				}
				else if (screenState == 1) {

				}
				else if (screenState == 3 && lastMoveDirection == 1) {
					// A release in state 3 after a downward move switches to state 2, in which
					// onLayout does nothing.
					screenState = 2;
					pendingState = 0;
				}
				updateAdBanner(true);

				break;
		}

		return super.dispatchTouchEvent(event);

	}

	private boolean hasScrollToBottom() {
		// The ScrollCheckTask runs first through TaskRunner on this view, and only then is
		// scrollTarget examined.
		TaskRunner.with(new ScrollCheckTask(this)).run(this);
		if (scrollTarget != null) {

			if (scrollTarget instanceof WebView) {
				final WebView wv = (WebView) scrollTarget;
				// A WebView counts as at its end only when its scaled content height exactly
				// equals its height plus its scroll offset.
				final float contentViewHeight = wv.getContentHeight() * wv.getScale();
				final int viewHeight = wv.getHeight();
				return contentViewHeight == (viewHeight + wv.getScrollY());

			}
			else if (scrollTarget instanceof AbsListView) {
				final AbsListView lv = (AbsListView) scrollTarget;
				// A list is at its end when its last item is visible; an empty list compares -1
				// with -1 only if nothing is visible.
				return lv.getLastVisiblePosition() == (lv.getCount() - 1);
			}
		}
		scrollTarget = null;
		return false;
	}

	public final void setFloatButtonEnabled(final boolean enabled) {
		floatButtonEnabled = enabled;
		// Enabling shows the button at once only in full screen or mid-drag. Disabling always
		// hides it, if it has been found.
		if (floatButtonEnabled) {
			if (screenState == 0 || screenState == -1) {
				if (floatButton != null) {
					floatButton.show();
				}
			}
		}
		else if (floatButton != null) {
			floatButton.hide();
		}
	}

	public final void disableAutoLayout()
	{
		// From then on, onLayout no longer tracks baseHeight, and it neither checks for the
		// keyboard nor toggles the bottom bar.
		autoLayoutEnabled = false;
	}

	public final void setQuickIndicatorVisibility(final int visibility) {
		// The value is kept even before the indicator is found, so onLayout can apply it later.
		quickIndicatorVisibility = visibility;
		if (quickIndicator != null) {
			quickIndicator.setVisibility(visibility);
		}
	}

	public final void changeQuickReaderPage(final int page) {
		{
			final String describeString = "BrowserFrameLayout changQuickReaderCurrentPage:" + page;
			DebugLog.debug();
		}
		if (quickIndicator != null) {
			// Only the first two indicator children are styled. A page outside 0..1 leaves both in
			// the non-current style, with the day or night drawing chosen by night mode.
			for (int i = 0; i < 2; i++) {
				final View v = quickIndicator.getChildAt(i);
				if (page == i) {
					v.setBackgroundResource(R.drawable.quickerreader_current_indicator);
				}
				else {
					if (BrowserSettings.getInstance().nightMode) {
						v.setBackgroundResource(R.drawable.quickerreader_indicator_night);
					}
					else {
						v.setBackgroundResource(R.drawable.quickerreader_indicator_day);
					}
				}
			}
		}
	}

	public final Rect getCenterBarRect() {
		// The rectangle covers the fourth fifth of the bottom bar's width over its full height.
		// Example: a right edge of 1000 gives x from 600 to 800.
		final int start = (int) (bottomBar.getRight() * 1.0 / 5 * 3);
		final int top = bottomBar.getTop();
		final int end = (int) (bottomBar.getRight() * 1.0 / 5 * 4);
		final int bottom = bottomBar.getBottom();
		return new Rect(start, top, end, bottom);
	}
}
