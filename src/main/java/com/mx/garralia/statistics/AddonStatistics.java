/*
 * Goes through the add-on package map held by StatisticsManager. For each package the
 * PackageManager knows, it records a type 7 event whose text is that package's index from the map,
 * and packages that are not installed are skipped without any record.
 */
package com.mx.garralia.statistics;

import android.content.pm.PackageManager;

import java.util.Map;

/**
 * Counts the installed add-ons of StatisticsManager's add-on list: one usage event (type 7, the
 * add-on's index) each.
 */
public final class AddonStatistics {
    private static AddonStatistics instance;

    private AddonStatistics() {
    }

    public static synchronized AddonStatistics getInstance() {
        if (instance == null) {
            instance = new AddonStatistics();
        }
        return instance;
    }

    public final void collect() {
        StatisticsManager manager = StatisticsManager.getInstance();
        PackageManager pm = manager.context.getPackageManager();
        for (Map.Entry<String, Integer> app : manager.appIndexes.entrySet()) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so the next line runs only for installed add-ons.
                pm.getPackageInfo(app.getKey(), 0);
                manager.collectUrlEvent(7, String.valueOf(app.getValue()));
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
    }
}
