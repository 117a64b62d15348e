/*
 * Adds a recommended site to the quick-dial store, with the bitmap decoded from its cached icon,
 * and reports the outcome as a toast on the fragment's activity. A result of -1, or a fragment
 * with no activity, ends the task silently. A result of -2 reports a duplicate. Any other result
 * saves the recommend tag, marks quick dials modified, announces the change and redraws the
 * recommend list.
 */
package com.mx.garralia.navigation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mx.garralia.R;

/** Adds a recommended site as a quick dial, with its cached icon, and tells the result. */
final class RecommendItemTask implements Runnable {
    final QuickDialRecommendFragment fragment;
    final String url;
    final String appname;
    final String icon;

    RecommendItemTask(QuickDialRecommendFragment fragment, String url, String appname, String icon) {
        this.fragment = fragment;
        this.url = url;
        this.appname = appname;
        this.icon = icon;
    }

    @Override
    public void run() {
        // An empty icon address skips the cache and adds the dial without a bitmap.
        // BitmapFactory.decodeFile also yields null when the cached file is missing or unreadable,
        // so such a dial gets no bitmap either.
        Bitmap bitmap = icon.length() == 0 ? null
                : BitmapFactory.decodeFile(QuickDialRecommendFragment.cachePathFor(icon));
        long result = QuickDialDb.addQuickDialWithIcon(appname, url, icon, bitmap);
        final Activity activity = fragment.getActivity();
        if (result == -1L || activity == null) {
            return;
        }
        if (result == -2L) {
            toast(activity, R.string.message_quickdial_already_exist);
            return;
        }
        QuickDialDb.saveRecommendTag(activity, url);
        QuickDialManager.markModified();
        QuickDialDb.notifyQuickDialChanged();
        toast(activity, R.string.message_add_quickdial);
        QuickDialRecommendFragment.runNotifyOnUiThread(fragment);
    }

    private static void toast(final Activity activity, final int resId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QuickDialRecommendFragment.showToast(activity, resId);
            }
        });
    }
}
