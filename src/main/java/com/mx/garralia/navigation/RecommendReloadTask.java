package com.mx.garralia.navigation;

/** Reloads the current page after a failed fetch, and lets scrolling ask for more again. */
final class RecommendReloadTask implements Runnable {
    final QuickDialRecommendFragment fragment;

    RecommendReloadTask(QuickDialRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        QuickDialRecommendFragment.clearLoadingMore(fragment);
        fragment.loadPage(fragment.page);
    }
}
