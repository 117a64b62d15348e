/*
 * Fetches the icon's bytes from url, writes them to the cache file at path and then hands that
 * file to the fragment to be shown in imageView. A null download ends the task with nothing
 * written or shown, and any exception is printed and dropped, so the view keeps what it showed
 * before.
 */
package com.mx.garralia.navigation;

import android.widget.ImageView;

import com.mx.garralia.utils.HttpClientHelper;

import java.io.FileOutputStream;

/** Downloads a recommended site's icon into the icon cache and shows it. */
final class RecommendIconDownloadTask implements Runnable {
    final QuickDialRecommendFragment fragment;
    final String url;
    final String path;
    final ImageView imageView;

    RecommendIconDownloadTask(QuickDialRecommendFragment fragment, String url, String path,
            ImageView imageView) {
        this.fragment = fragment;
        this.url = url;
        this.path = path;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        try {
            byte[] data = new HttpClientHelper().fetchBytes(url, 1);
            if (data == null) {
                return;
            }
            // The file is opened only after a successful download, so a failed fetch leaves an
            // earlier cached file as it was.
            FileOutputStream out = new FileOutputStream(path);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            // This runs only after close, so the bitmap is read from a complete file.
            QuickDialRecommendFragment.postIconBitmap(fragment, path, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
