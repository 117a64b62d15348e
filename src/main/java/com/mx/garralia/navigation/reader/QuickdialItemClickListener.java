/*
 * Turns a grid click into a local broadcast that asks for a URL to be opened. The add cell, whose
 * item is null, opens the subscribe page, and a section opens its news page.
 */
package com.mx.garralia.navigation.reader;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.mx.braretro.LocalBroadcaster;

/**
 * A section opens its articles (mx://news?section=ID), the add cell the subscribe screen, both in
 * the current tab.
 */
final class QuickdialItemClickListener implements AdapterView.OnItemClickListener {
    final MxReaderQuickdialClientView view;

    QuickdialItemClickListener(MxReaderQuickdialClientView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        QuickdialItem item = view.adapter.getItem(position);
        // Uri.encode keeps a section id containing spaces or ampersands from breaking the query.
        String url = item == null ? "mx://subscribe" : "mx://news?section=" + Uri.encode(item.sectionId);
        Intent intent = new Intent("com.mx.garralia.OPEN_CURRENT");
        intent.putExtra("url", url);
        LocalBroadcaster.getInstance().sendBroadcast(intent);
    }
}
