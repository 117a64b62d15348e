/*
 * Background job that reports the current quick-dial entry count as event type 9 through the
 * singleton manager's event-count path.
 */
package com.mx.garralia.statistics;

import com.mx.garralia.navigation.QuickDialDb;

final class NavigationRecordTask implements Runnable {
    final StatisticsManager manager;

    NavigationRecordTask(StatisticsManager mgr) {
        this.manager = mgr;
    }

    @Override
    public final void run() {
        StatisticsManager.getInstance().collectEventCount(9, "" + QuickDialDb.getQuickDialCount());
    }
}
