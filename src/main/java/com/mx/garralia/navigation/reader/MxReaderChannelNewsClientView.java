/*
 * Browser page that lists a reader section's articles by title. Loading a URL takes the section id
 * from its section query parameter and reads the section's title for the page title. It then shows
 * the stored articles at once and asks ReaderManager to fetch newer ones. As a registered observer
 * it rebuilds the list whenever the manager reports new data. A click marks the article read,
 * recounts the unread articles in the list and opens the article's source address.
 */
package com.mx.garralia.navigation.reader;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mx.garralia.ClientInfo;
import com.mx.garralia.MxBrowserClientView;
import com.mx.braretro.MxActivity;

import java.util.ArrayList;

/**
 * The articles of one section (mx://news?section=ID), banner first, newest next. Opening it asks
 * ReaderManager for the section's new articles; a click marks an article read and opens it.
 */
public class MxReaderChannelNewsClientView extends MxBrowserClientView implements ReaderObserver,
        AdapterView.OnItemClickListener {
    private final ListView listView;
    private final ArrayAdapter<String> adapter;
    /**
     * Kept in the same order as the adapter's titles, so a click position indexes both.
     */
    ArrayList<ReaderItem> items = new ArrayList<ReaderItem>();
    private String sectionId;
    private String title;

    public MxReaderChannelNewsClientView(MxActivity<?> activity, ClientInfo owner) {
        this(activity, owner, 0);
    }

    public MxReaderChannelNewsClientView(MxActivity<?> activity, ClientInfo owner, int privateId) {
        super(activity, owner, privateId);
        listView = new ListView(activity);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        addView(listView);
        // The registration lasts for the view's life and destory removes it; otherwise the
        // singleton manager would keep calling into a discarded view.
        ReaderManager.getInstance(activity).addObserver(this);
    }

    @Override
    protected void doLoadUrl(String url) {
        sectionId = Uri.parse(url).getQueryParameter("section");
        // A URL without a section parameter leaves the previous section and list in place.
        if (sectionId == null) {
            return;
        }
        Cursor cursor = ReaderSectionStore.querySectionById(sectionId);
        if (cursor.moveToFirst()) {
            title = cursor.getString(cursor.getColumnIndex("title"));
        }
        cursor.close();
        onReaderUpdated();
        ReaderManager.getInstance(getContext()).refreshSection(sectionId);
    }

    /** Shows the stored articles of the section anew. */
    @Override
    public void onReaderUpdated() {
        if (sectionId == null) {
            return;
        }
        items = ReaderSectionStore.getSectionItems(sectionId);
        adapter.clear();
        for (ReaderItem item : items) {
            adapter.add(item.title);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ReaderItem item = items.get(position);
        ReaderSectionStore.markItemRead(item.itemId, item.sectionId);
        item.hasRead = true;
        // The count is taken from the in-memory list after hasRead is set, so with 5 unread
        // articles a click on one of them stores 4.
        int unread = 0;
        for (ReaderItem other : items) {
            unread += other.hasRead ? 0 : 1;
        }
        ReaderHelper.updateUnreadCount(sectionId, unread);
        openNewUrl(item.fromUri);
    }

    @Override
    public String getTitle() {
        return title != null ? title : super.getTitle();
    }

    @Override
    public void destory() {
        ReaderManager.getInstance(getContext()).removeObserver(this);
        super.destory();
    }
}
