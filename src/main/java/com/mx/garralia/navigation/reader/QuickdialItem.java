package com.mx.garralia.navigation.reader;

import android.graphics.drawable.BitmapDrawable;

/**
 * One section on the reader grid: its icon (from the stored banner image or the built-in icon),
 * titles, parent, unread count and place.
 */
final class QuickdialItem {
    final MxReaderQuickdialClientView view;
    final String sectionId;
    byte[] iconData;
    BitmapDrawable icon;
    BitmapDrawable previousIcon;
    int iconSize;
    boolean iconChanged;
    String title;
    String showTitle;
    String parentId;
    int unreadCount;
    int position;

    QuickdialItem(MxReaderQuickdialClientView view, String sectionId) {
        this.view = view;
        this.sectionId = sectionId;
    }
}
