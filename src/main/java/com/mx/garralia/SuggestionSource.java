/*
 * Source of suggestion items that can be refreshed and then asked for its current list.
 */
package com.mx.garralia;

import java.util.ArrayList;

public interface SuggestionSource
{

    void refresh();

    ArrayList<SuggestionItem> getSuggestions();
}
