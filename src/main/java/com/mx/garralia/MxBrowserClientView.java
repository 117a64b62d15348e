/*
 * A base browser tab built on a client view: it holds the tab's URL and app id, and gives the tab
 * interface harmless defaults (no favicon, progress 100, no read or select-text mode, empty
 * loading and zoom actions) that subclasses override. setUrl stores the URL first and then calls
 * doLoadUrl, so getUrl and getTitle report it even when a subclass loads nothing. saveState and
 * restore carry the URL and app id under the keys "url" and "appid". Links opened from the tab go
 * to the hosting MxBrowserActivity, or to a new browser task when the tab lives in another
 * activity.
 */
package com.mx.garralia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.mx.garralia.preferences.BrowserSettings;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;

/**
 * A browser tab: a client view with a URL, title and loading state. setUrl loads the URL through
 * doLoadUrl; the tab's URL is kept across saveState/restore.
 */
public abstract class MxBrowserClientView extends MxClientView implements BrowserTab {
    public boolean mSingleInstance;
    public String mUrl;
    public String mAppId;
    protected final ClientInfo mClientInfo;

    public MxBrowserClientView(MxActivity<?> activity, ClientInfo clientInfo) {
        super(activity);
        mClientInfo = clientInfo;
    }

    public MxBrowserClientView(MxActivity<?> activity, ClientInfo clientInfo, int id) {
        this(activity, clientInfo);
        // An id of 0 keeps the view's default id, so 0 cannot be used as a real id here.
        if (id != 0) {
            setId(id);
        }
    }

    public void setUrl(String url) {
        mUrl = url;
        doLoadUrl(url);
    }

    protected void doLoadUrl(String url) {
    }

    /** Opens the URL in this tab's group. */
    public void openNewUrl(String url) {
        openNewUrl(url, false);
    }

    /** Opens the URL in this tab's group, or in a new tab. */
    public void openNewUrl(String url, boolean newTab) {
        // Inside the browser, the activity decides between the current group and a new tab;
        // elsewhere an explicit intent with action OPEN_IN_NEW and the URL as data starts
        // MxBrowserActivity, and newTab is not used.
        if (getActivity() instanceof MxBrowserActivity) {
            ((MxBrowserActivity) getActivity()).loadUrl(url, newTab);
        } else {
            // from another screen (history): the browser comes back and opens it in a new tab
            getActivity().startActivity(new Intent("com.mx.garralia.OPEN_IN_NEW", Uri.parse(url),
                    getActivity(), MxBrowserActivity.class));
        }
    }

    public void setCanPerformGesture(boolean can) {
        if (getActivity() instanceof MxBrowserActivity) {
            ((MxBrowserActivity) getActivity()).gestureEnabled = can && BrowserSettings.getInstance().isGestureEnabled();
        }
    }

    public void onDeActive() {
    }

    @Override
    public void afterActive() {
        // Both toolbars are refreshed each time the tab becomes active; by default the two hooks
        // do nothing.
        updateBottomToolbarStatus();
        updateTopPanelToolbarStatus();
    }

    protected void updateBottomToolbarStatus() {
    }

    protected void updateTopPanelToolbarStatus() {
    }

    @Override
    public void saveState(Bundle outstate) {
        // These keys must match the ones restore reads.
        outstate.putString("url", mUrl);
        outstate.putString("appid", mAppId);
    }

    @Override
    public boolean restore(Bundle instate) {
        // A null bundle leaves mUrl and mAppId unchanged and returns false.
        if (instate == null) {
            return false;
        }
        mUrl = instate.getString("url");
        mAppId = instate.getString("appid");
        return true;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String getTitle() {
        // The default title is the URL itself.
        return mUrl;
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public Bitmap getFavicon() {
        return null;
    }

    @Override
    public int getLoadingProgress() {
        // A tab that loads nothing reports itself as fully loaded.
        return 100;
    }

    @Override
    public boolean isInReadMode() {
        return false;
    }

    @Override
    public boolean isSelectTextMode() {
        return false;
    }

    @Override
    public void selectText() {
    }

    @Override
    public void cancelSelectTextMode() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void stopLoading() {
    }

    @Override
    public void setoffline(boolean flag) {
    }

    @Override
    public boolean shouldHandleUrl(CharSequence url) {
        return false;
    }

    @Override
    public void zoomIn() {
    }

    @Override
    public void zoomOut() {
    }
}
