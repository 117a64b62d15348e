package com.mx.braretro;

import android.graphics.drawable.Drawable;

/**
 * The skin resource manager under the name the history screen uses; one instance serves both.
 */
public final class SkinManager extends ResourceManager {

    private static final SkinManager instance = new SkinManager();

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return instance;
    }

    public int getSkinDrawable(int id) {
        return getDrawableId(id);
    }

    public Drawable getSkinBackground(int id) {
        return getDrawable(id);
    }
}
