/*
 * Wraps one call to QuickDialRecommendFragment.postIconBitmap with the cached icon's path and the
 * row's image view, so the fragment can schedule it as a Runnable.
 */
package com.mx.garralia.navigation;

import android.widget.ImageView;

/** Shows a recommended site's icon from the icon cache. */
final class RecommendCachedIconTask implements Runnable {
    final QuickDialRecommendFragment fragment;
    final String path;
    final ImageView imageView;

    RecommendCachedIconTask(QuickDialRecommendFragment fragment, String path, ImageView imageView) {
        this.fragment = fragment;
        this.path = path;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        QuickDialRecommendFragment.postIconBitmap(fragment, path, imageView);
    }
}
