/*
 * Keeps an in-memory count for each kind of report, keyed by a short name. Several methods can
 * share one kind; for example, logEvent and reportEvent both add to "event". This class never
 * sends the counts anywhere, and flush only clears them.
 */
package com.mx.garralia.statistics;

import java.util.HashMap;

/**
 * Usage-report facade. Callers mark each report with a no-argument call; each call counts one
 * report of its kind, and flush() starts a new count.
 */
public final class StatisticsReporter {

    private static final StatisticsReporter instance = new StatisticsReporter();

    static final HashMap<String, Integer> counts = new HashMap<String, Integer>();

    private StatisticsReporter() {
    }

    public static StatisticsReporter getInstance() {
        return instance;
    }

    /**
     * A kind that is not yet in the map starts at 1, so three reportView calls after a flush leave
     * "view" at 3. This method and flush are both synchronized on the class, so a count and a
     * clear cannot overlap.
     */
    private static synchronized void count(String kind) {
        Integer n = counts.get(kind);
        counts.put(kind, n == null ? 1 : n + 1);
    }

    public static synchronized void flush() {
        counts.clear();
    }

    public static void commit() { count("commit"); }
    public static void logEvent() { count("event"); }
    public static void reportEvent() { count("event"); }
    public static void reportAddClicked() { count("add_clicked"); }
    public static void reportEnter() { count("enter"); }
    public static void reportHomeShown() { count("home_shown"); }
    public static void reportItemClicked() { count("item_clicked"); }
    public static void reportStart() { count("start"); }
    public static void reportUsage() { count("usage"); }
    public static void reportView() { count("view"); }
}
