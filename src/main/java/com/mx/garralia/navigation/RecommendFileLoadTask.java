package com.mx.garralia.navigation;

import com.mx.calnovan.FileUtils;

import java.io.File;

/** Reads a cached page of recommended sites; an unreadable cache is dropped and fetched again. */
final class RecommendFileLoadTask implements Runnable {
    final QuickDialRecommendFragment fragment;
    final File file;
    final int page;

    RecommendFileLoadTask(QuickDialRecommendFragment fragment, File file, int page) {
        this.fragment = fragment;
        this.file = file;
        this.page = page;
    }

    @Override
    public void run() {
        String data = FileUtils.readText(file.getPath());
        if (data == null || !fragment.parseJson(data)) {
            file.delete();
            fragment.fetchPage(page, file);
        }
    }
}
