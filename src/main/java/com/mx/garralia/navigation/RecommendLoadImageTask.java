package com.mx.garralia.navigation;

import android.widget.ImageView;

import java.io.File;

/**
 * Shows the cached image of an address in the view. With withQDSpacing the cached icon is
 * scaled the way the quick-dial grid shows it.
 */
final class RecommendLoadImageTask implements Runnable {
    final QuickDialRecommendFragment fragment;
    final String url;
    final boolean withQDSpacing;
    final ImageView imageView;

    RecommendLoadImageTask(QuickDialRecommendFragment fragment, String url, boolean withQDSpacing,
            ImageView imageView) {
        this.fragment = fragment;
        this.url = url;
        this.withQDSpacing = withQDSpacing;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        String path = QuickDialRecommendFragment.cachePathFor(url);
        if (new File(path).exists()) {
            QuickDialRecommendFragment.postIconBitmap(fragment, path, imageView);
        }
    }
}
