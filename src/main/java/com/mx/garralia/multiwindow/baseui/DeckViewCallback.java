package com.mx.garralia.multiwindow.baseui;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The deck's data and what it reports: the items shown, a card chosen or swiped away, a card's
 * data to load or unload.
 */
public interface DeckViewCallback<T> {
    ArrayList<T> getData();

    void onViewSelected(T item);

    void loadViewData(WeakReference<DeckChildView<T>> view, T item);

    void onViewDismissed(T item);

    void unloadViewData(T item);
}
