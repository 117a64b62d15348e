/*
 * Toggles a channel's subscription when its row is clicked and then has the view show the same
 * category's channels again. The state is read through the adapter, so a subscription held in the
 * view's map also counts as subscribed.
 */
package com.mx.garralia.navigation.reader;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * A subscribed channel is unsubscribed, any other subscribed; the list then shows the new state.
 */
final class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    final MxReaderSubscribeClientView view;

    ChannelItemClickListener(MxReaderSubscribeClientView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        if (cursor == null) {
            return;
        }
        ReaderSection section = view.channelAdapter.getSection(cursor);
        if (section.status == 1) {
            view.unsubscribeChannel(section);
            view.channelItems.remove(section.sectionId);
        } else {
            view.subscribeChannel(section);
        }
        // Passing the adapter's own parent id redraws the category that was just shown.
        view.showChannels(view.channelAdapter.getParentId(), false);
    }
}
