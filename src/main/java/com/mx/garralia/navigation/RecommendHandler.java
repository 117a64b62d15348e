/*
 * Dispatches on message codes held as fields of QuickDialRecommendFragment. Content adds new JSON
 * items and ends the current load. Image puts a bitmap on a view. Refresh redraws the list, and
 * clear empties it. Three loading codes show the progress bar and loading text. End stops further
 * load-more requests. Error hides the bar and shows the error text.
 */
package com.mx.garralia.navigation;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.mx.garralia.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** Applies the recommend page's loading results on the UI thread. */
final class RecommendHandler extends Handler {
    final QuickDialRecommendFragment fragment;

    RecommendHandler(QuickDialRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        RecommendAdapter adapter = fragment.adapter;
        if (what == QuickDialRecommendFragment.contentMessage) {
            // Items already listed (a page read again after a failed fetch) are not added twice.
            JSONArray content = (JSONArray) msg.obj;
            for (int i = 0; i < content.length(); i++) {
                // optJSONObject returns null for entries that are not objects, and those are
                // skipped.
                JSONObject item = content.optJSONObject(i);
                if (item != null && !QuickDialRecommendFragment.containsItem(adapter.items, item)) {
                    adapter.items.add(item);
                }
            }
            // Clearing the loading-more flag lets the next scroll ask for another page; this
            // happens before the list is redrawn.
            QuickDialRecommendFragment.clearLoadingMore(fragment);
            QuickDialRecommendFragment.markLoaded(fragment);
            adapter.notifyDataSetChanged();
        } else if (what == QuickDialRecommendFragment.imageMessage) {
            // The message carries {ImageView, Bitmap}. A null bitmap leaves the view's current
            // icon, which is the default set when the row was bound.
            Object[] pair = (Object[]) msg.obj;
            if (pair[1] != null) {
                ((ImageView) pair[0]).setImageBitmap((Bitmap) pair[1]);
            }
        } else if (what == QuickDialRecommendFragment.refreshMessage) {
            adapter.notifyDataSetChanged();
        } else if (what == QuickDialRecommendFragment.clearMessage) {
            // Emptied and redrawn at once, so the list never shows rows that are gone.
            adapter.items.clear();
            adapter.notifyDataSetChanged();
        } else if (what == QuickDialRecommendFragment.progressMessage
                || what == QuickDialRecommendFragment.loadMoreMessage
                || what == QuickDialRecommendFragment.loadingMessage) {
            // All three codes show the same progress bar and loading text.
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.loadingText.setText(R.string.qd_recommend_loading);
        } else if (what == QuickDialRecommendFragment.endMessage) {
            // The last page: scrolling no longer asks for more.
            fragment.loadingMore = true;
        } else if (what == QuickDialRecommendFragment.errorMessage) {
            // Shows the error text instead of the loading text; a tap on the empty page loads it
            // again.
            fragment.progressBar.setVisibility(View.GONE);
            fragment.loadingText.setText(R.string.qd_recommend_error);
        }
        // Passed on to Handler after the switch, whatever the code was.
        super.handleMessage(msg);
    }
}
