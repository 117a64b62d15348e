/*
 * An immutable URL and title pair passed between the history lists and action dialogs.
 */
package com.mx.garralia.history;

/**
 * One visited page.
 */
public final class HistoryItem {
    public final String url;
    public final String title;

    public HistoryItem(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
