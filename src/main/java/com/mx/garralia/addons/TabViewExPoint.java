package com.mx.garralia.addons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.MxBrowserClientView;
import com.mx.braretro.LocalBroadcaster;

/**
 * The "main_view" extension point: an add-on view shown as a browser tab for the url pattern
 * mx://addon/<id>. ClientViewControl registers it and wraps the add-on's view.
 */
public class TabViewExPoint extends AddonLauncher {
    final String apiName;

    TabViewExPoint(AndroidAddon addon, String apiName) {
        super(addon);
        this.apiName = apiName;
    }

    @Override
    public String getPointName() {
        return "main_view";
    }

    public String getApiName() {
        return apiName;
    }

    public String getUrlPattern() {
        return "mx://addon/" + addon.getId();
    }

    /** Opens the add-on's tab in a new browser tab. */
    @Override
    public boolean launch(Context context, Bundle extras) {
        Intent intent = new Intent("com.mx.garralia.OPEN_IN_NEW");
        intent.putExtra("url", getUrlPattern());
        LocalBroadcaster.getInstance().sendBroadcast(intent);
        return true;
    }

    /**
     * A browser tab showing an add-on's view.
     */
    public static class BrowserClientViewWrapper extends MxBrowserClientView {
        public BrowserClientViewWrapper(MxBrowserActivity activity, View view, String addonId,
                MxBrowserActivity clientInfo) {
            super(activity, clientInfo);
            mAppId = addonId;
            mSingleInstance = true;
            if (view != null) {
                addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }
}
