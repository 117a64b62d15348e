/*
 * Fetches one page of the recommend list and hands its text to fragment.parseJson. Only text that
 * parses is written to cacheFile, so a later read can skip the network. On failure an error is
 * shown only if nothing is listed yet. A later page then rolls the page counter back; the first
 * page only clears the loading-more flag.
 */
package com.mx.garralia.navigation;

import com.mx.calnovan.FileUtils;
import com.mx.garralia.utils.HttpClientHelper;

import java.io.File;

/** Fetches one page of recommended sites, caches it and hands it to the fragment. */
final class RecommendFetchTask implements Runnable {
    /** The recommend list's address; the placeholders are filled by buildRequestUrl. */
    static final String URL_TEMPLATE = "http://recommend.example/quickdial/recommend?dev=%dev%"
            + "&apl=%apl%&country=%country%&lan=%lan%&page=%page%&vc=%version_code%";

    final QuickDialRecommendFragment fragment;
    final int page;
    final File cacheFile;

    RecommendFetchTask(QuickDialRecommendFragment fragment, int page, File cacheFile) {
        this.fragment = fragment;
        this.page = page;
        this.cacheFile = cacheFile;
    }

    @Override
    public void run() {
        String data = null;
        try {
            // A network exception leaves data null, so it takes the same failure path as an
            // unparseable reply.
            data = new HttpClientHelper().fetch(
                    QuickDialRecommendFragment.buildRequestUrl(URL_TEMPLATE, page), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data != null && fragment.parseJson(data)) {
            // The cache is written only after parseJson accepts the text, so a broken reply is
            // never cached.
            FileUtils.writeString(data, cacheFile.getPath());
            return;
        }
        // When earlier pages are already listed, a failed page keeps them and shows no error.
        if (fragment.adapter.items.size() == 0) {
            fragment.handler.sendEmptyMessage(QuickDialRecommendFragment.errorMessage);
        }
        // For example, a failed page 3 calls rollBackPage, while a failed page 1 has nothing to
        // roll back and only clears the loading-more flag.
        if (page > 1) {
            QuickDialRecommendFragment.rollBackPage(fragment);
        } else {
            QuickDialRecommendFragment.clearLoadingMore(fragment);
        }
    }
}
