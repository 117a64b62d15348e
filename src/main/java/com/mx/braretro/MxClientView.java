/*
 * Base client view that is itself the FrameLayout added to the container, since getView returns
 * this. Every ClientView call is a no-op or gives a neutral answer, so a subclass overrides only
 * what it needs. It keeps its MxActivity and the group id set through setGroupId.
 */
package com.mx.braretro;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A client view that is its own view: a FrameLayout with the ClientView calls as no-ops that
 * subclasses override.
 */
public abstract class MxClientView extends FrameLayout implements ClientView {
	private final MxActivity<?> activity;
	private String groupId;

	public MxClientView(MxActivity<?> activity) {
		super(activity);
		this.activity = activity;
	}

	public MxActivity getActivity() {
		return activity;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public String getGroupId() {
		return groupId;
	}

	@Override
	public void saveState(Bundle outstate) {
	}

	@Override
	public boolean restore(Bundle instate) {
		// Returning true reports the restore as done, even though nothing is read from the bundle.
		return true;
	}

	@Override
	public boolean canGoBack() {
		// Returning false makes MxActivity's back and forward move through the group's history
		// instead.
		return false;
	}

	@Override
	public void goBack() {
	}

	@Override
	public boolean canForward() {
		return false;
	}

	@Override
	public void goForward() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onScreenSizeChange() {
	}

	@Override
	public void onActive() {
	}

	@Override
	public void afterActive() {
	}

	@Override
	public Object clientSnapshot(boolean savePercent) {
		return null;
	}

	@Override
	public void onClientViewResult(Intent data, int requestCode, int resultCode) {
	}

	@Override
	public void destory() {
	}

	@Override
	public boolean handleCommand(int commandId, View view) {
		// Returning false lets MxActivity fall back to handleDefaultCommand.
		return false;
	}
}
