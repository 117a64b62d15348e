/*
 * Gives the name of the current search engine from the "search_engine" setting through one lazily
 * created, synchronized instance.
 */
package com.mx.garralia;

import com.mx.garralia.preferences.BrowserSettings;

/**
 * The search engine of the browser's input, by name (setting "search_engine").
 */
public final class SearchEngineManager {
    private static SearchEngineManager instance;

    private SearchEngineManager() {
    }

    public static synchronized SearchEngineManager getInstance() {
        if (instance == null) {
            instance = new SearchEngineManager();
        }
        return instance;
    }

    public final String getCurrentEngineName() {
        // An unset value gives "default".
        return BrowserSettings.getInstance().getString("search_engine", "default");
    }
}
