package com.mx.garralia.statistics;

import java.util.List;

/**
 * The reader's subscribed section ids, as last set by the reader's quick dial view.
 */
public final class ReaderTracking {
    public static List<String> subscribedSectionIds;

    private ReaderTracking() {
    }
}
