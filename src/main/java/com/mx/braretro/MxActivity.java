/*
 * Base activity of the client views. Commands, back, forward, configuration changes and activity
 * results go first to the view manager's active client view, then fall back to the group's history
 * or to a default. The top, bottom and ad slots are looked up in the frame by id on each call.
 */
package com.mx.braretro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * An activity that shows client views in the main frame (layout browser_main). onCreate sets the
 * frame as content, then onCreateMxActivity; unless deferredSetup is set it then makes the view
 * manager and calls setupUI; setupWindowSize comes last.
 */
public abstract class MxActivity<T extends ClientView> extends Activity
		implements ClientViewListener<T>, CommandHandler {

	/**
	 * This stays null while deferredSetup is set, until the subclass makes it. Each routing method
	 * below checks for null.
	 */
	public ClientViewGroupManager<T> mViewManager;
	public MainMenu mMenu;
	protected MainFrame mainFrame;
	/** Set by a subclass (before super.onCreate) that creates the view manager later itself. */
	protected boolean deferredSetup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainFrame = (MainFrame) getLayoutInflater().inflate(R.layout.browser_main, null);
		setContentView(mainFrame);
		mMenu = new MainMenu(this);
		// initMainMenu runs before onCreateMxActivity, so a subclass cannot rely on its own set-up
		// inside initMainMenu.
		initMainMenu(mMenu);
		onCreateMxActivity(savedInstanceState);
		if (!deferredSetup) {
			mViewManager = createViewManager();
			setupUI();
			// the splash covers only a deferred set-up (the main activity's BrowserInitTask ends it)
			mainFrame.removeView(mainFrame.findViewById(R.id.splash_view));
		}
		// setupWindowSize runs in both branches, including the deferred one where the view manager
		// is not yet made.
		setupWindowSize();
	}

	protected void onCreateMxActivity(Bundle savedInstanceState) {
	}

	protected ClientViewGroupManager<T> createViewManager() {
		return new ClientViewGroupManager<T>(this,
				new ViewGroupClientContainer((ViewGroup) mainFrame.findViewById(R.id.browser_content)), this);
	}

	protected void setupUI() {
	}

	protected void setupWindowSize() {
	}

	protected void initMainMenu(MainMenu mainMenu) {
	}

	protected void onMxDestroy() {
	}

	@Override
	protected void onDestroy() {
		// The subclass hook runs before super.onDestroy, while the activity is not yet destroyed.
		onMxDestroy();
		super.onDestroy();
	}

	public ClientViewGroupManager<T> getViewManager() {
		return mViewManager;
	}

	public MainFrame getMainFrame() {
		return mainFrame;
	}

	public View getTopContentView() {
		return mainFrame.findViewById(R.id.top_bar_framelayout);
	}

	public View getBottomContentView() {
		return mainFrame.findViewById(R.id.bottom_bar_framelayout);
	}

	private View getAdContentView() {
		return mainFrame.findViewById(R.id.external_item_frame_layout);
	}

	public void setTopContentView(View view) {
		// The slot holds one view, so the old views are removed first. The cast expects
		// top_bar_framelayout to be a ViewGroup in the layout.
		ViewGroup top = (ViewGroup) getTopContentView();
		top.removeAllViews();
		top.addView(view);
	}

	public void setBottomContentView(View view) {
		ViewGroup bottom = (ViewGroup) getBottomContentView();
		bottom.removeAllViews();
		bottom.addView(view);
	}

	public int getTopContentHeight() {
		return getTopContentView().getHeight();
	}

	public int getBottomContentHeight() {
		return getBottomContentView().getHeight();
	}

	public int getAdContentHeight() {
		return getAdContentView().getHeight();
	}

	public boolean isTopContentVisible() {
		// Both the slot's own visibility and the frame's screen state must allow it. In full
		// screen (state 0) this is false even when the slot is VISIBLE.
		return getTopContentView().getVisibility() == View.VISIBLE && mainFrame.isToolbarShowing();
	}

	public boolean isBottomContentVisible() {
		return getBottomContentView().getVisibility() == View.VISIBLE && mainFrame.isToolbarShowing();
	}

	public boolean isAdContentVisible() {
		return getAdContentView().getVisibility() == View.VISIBLE;
	}

	/**
	 * Puts the current skin's background behind the frame.
	 */
	public void changeSkin() {
		// The drawable comes through the skin manager, which looks the id up in the skin's
		// resources.
		mainFrame.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(R.drawable.skin_background));
	}

	/**
	 * The current client view gets the command first.
	 */
	@Override
	public boolean handleCommand(int commandId, View view) {
		T current = mViewManager == null ? null : mViewManager.getActiveClientView();
		if (current != null && current.handleCommand(commandId, view)) {
			return true;
		}
		// This is reached when there is no active view or the view returned false. The default
		// handleDefaultCommand returns false, which leaves the command unhandled.
		return handleDefaultCommand(commandId, view);
	}

	public boolean handleDefaultCommand(int commandId, View view) {
		return false;
	}

	/**
	 * Back walks the current view's own history, then the group's, then leaves.
	 */
	@Override
	public void onBackPressed() {
		T current = mViewManager == null ? null : mViewManager.getActiveClientView();
		if (current != null && current.canGoBack()) {
			current.goBack();
			return;
		}
		ClientViewGroup group = mViewManager == null ? null : mViewManager.getActiveGroup();
		if (group != null && group.hasPrevious()) {
			group.goBack();
			return;
		}
		// The platform's back, which finishes the activity, runs only when neither the view nor
		// the group has history left.
		super.onBackPressed();
	}

	/**
	 * Forward walks the current view's own history, then the group's.
	 */
	public void goForward() {
		T current = mViewManager == null ? null : mViewManager.getActiveClientView();
		if (current != null && current.canForward()) {
			current.goForward();
			return;
		}
		ClientViewGroup group = mViewManager == null ? null : mViewManager.getActiveGroup();
		if (group != null && group.hasNext()) {
			// When neither level has forward history, forward does nothing.
			group.goForward();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		T current = mViewManager == null ? null : mViewManager.getActiveClientView();
		if (current != null) {
			current.onConfigurationChanged(newConfig);
			// The active view gets the new configuration first, then onScreenSizeChange.
			current.onScreenSizeChange();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		T current = mViewManager == null ? null : mViewManager.getActiveClientView();
		if (current != null) {
			// The argument order differs from the platform's: data comes first, then the request
			// and result codes.
			current.onClientViewResult(data, requestCode, resultCode);
		}
	}

	/**
	 * These are empty ClientViewListener hooks for subclasses to override.
	 */
	@Override
	public void onClientViewChange(T clientView) {
	}

	@Override
	public void onClientViewGroupChange() {
	}
}
