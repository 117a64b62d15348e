package com.mx.garralia.navigation;

import android.content.Context;

/** Adds pages to the quick dial from other screens. */
public final class NavigationHelper {
    private NavigationHelper() {
    }

    /** Adds a dial in the background; a toast tells whether it was added or exists already. */
    public static void add(Context context, String title, String url) {
        QuickDialDb.insertQuickDialAsync(context, title, url);
    }
}
