/*
 * Contract for a tab shown in the browser's client view container. On top of the base client view
 * it adds queries on page state (address, title, icon, progress, read and text-selection modes),
 * pause and resume hooks, and page actions such as reload, stop and zoom.
 */
package com.mx.garralia;

import android.graphics.Bitmap;

import com.mx.braretro.ClientView;

public interface BrowserTab
    extends ClientView
{

    public abstract void cancelSelectTextMode();

    public abstract String getAppId();
    
    public abstract Bitmap getFavicon();

    public abstract int getLoadingProgress();

    public abstract String getTitle();

    public abstract String getUrl();

    public abstract boolean isInReadMode();

    public abstract boolean isSelectTextMode();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void reload();

    public abstract void selectText();

    public abstract void setoffline(boolean flag);

    public abstract boolean shouldHandleUrl(CharSequence charsequence);

    public abstract void stopLoading();

    public abstract void zoomIn();

    public abstract void zoomOut();
}
