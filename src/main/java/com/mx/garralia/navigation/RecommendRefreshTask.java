package com.mx.garralia.navigation;

/** Loads the recommend list again from page 1 when nothing is shown (after an error). */
final class RecommendRefreshTask implements Runnable {
    final QuickDialRecommendFragment fragment;

    RecommendRefreshTask(QuickDialRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.adapter.items.size() == 0) {
            fragment.loadPage(QuickDialRecommendFragment.resetPage(fragment));
        }
    }
}
