package com.mx.garralia.navigation;

import android.view.View;

/** A tap on the empty recommend page (after an error) loads it again. */
final class RecommendClickListener implements View.OnClickListener {
    final QuickDialRecommendFragment fragment;

    RecommendClickListener(QuickDialRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        QuickDialRecommendFragment.runRefreshOnUiThread(fragment);
    }
}
