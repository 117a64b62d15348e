package com.mx.garralia.addons;

import android.graphics.drawable.Drawable;

/**
 * An add-on of the browser, identified by its id (the package name of an Android add-on).
 */
public abstract class Addon {

    public abstract String getId();

    public abstract String getPackageName();

    public abstract String getName();

    public abstract Drawable getIcon();

    public abstract String getVersion();

    public abstract int getVersionCode();

    public abstract boolean isInstalled();

    public abstract void uninstall();
}
