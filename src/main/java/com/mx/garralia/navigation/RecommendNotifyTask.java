package com.mx.garralia.navigation;

/** Redraws the recommend list after a change. */
final class RecommendNotifyTask implements Runnable {
    final QuickDialRecommendFragment fragment;

    RecommendNotifyTask(QuickDialRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
