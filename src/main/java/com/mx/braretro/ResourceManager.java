package com.mx.braretro;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.mx.garralia.MxBrowser;

/**
 * The skin's resources. The app ships its default skin only, held in its own resources, so a
 * skin id is the app's id.
 */
public class ResourceManager {

    ResourceManager() {
    }

    public static ResourceManager getInstance() {
        return SkinManager.getInstance();
    }

    public Resources getResources() {
        return MxBrowser.getContext().getResources();
    }

    public Resources getSkinResources() {
        return getResources();
    }

    /** The id, in {@link #getSkinResources()}, of the skin's version of the app's resource id. */
    public int getResourceId(int id) {
        return id;
    }

    public int getDrawableId(int id) {
        return getResourceId(id);
    }

    public Drawable getDrawable(int id) {
        return getSkinResources().getDrawable(getDrawableId(id));
    }
}
