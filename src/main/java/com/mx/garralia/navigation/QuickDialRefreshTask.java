/*
 * Background task that only asks the manager to queue downloads for quick-dial rows still missing
 * icons.
 */
package com.mx.garralia.navigation;

final class QuickDialRefreshTask implements Runnable {
    final QuickDialManager manager;

    QuickDialRefreshTask(final QuickDialManager quickDialHelper) {
        this.manager = quickDialHelper;
    }

    @Override
    public final void run() {
        // 拉取缺少的图标
        manager.fetchMissingIcons();
    }
}
