/*
 * Singleton that fetches the reader's section list and article lists over HTTP and writes them
 * into ReaderSectionStore. start posts the manager to the main-thread handler, and each run while
 * started queues a full refresh and posts itself again after the update interval; stop clears the
 * flag and the pending post. Both refresh methods hand a ReaderRefreshTask to TaskScheduler.
 * update is synchronized, so two updates never overlap, and when anything was stored it posts a
 * ReaderNotifyTask to the main-thread handler.
 */
package com.mx.garralia.navigation.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mx.garralia.AppConfig;
import com.mx.garralia.cloud.push.BroadcastMessageInfo;
import com.mx.garralia.utils.HttpClientHelper;
import com.mx.braretro.LocalBroadcaster;
import com.mx.braretro.TaskScheduler;
import com.mx.calnovan.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches the reader's sections and the articles of the subscribed ones into ReaderSectionStore.
 * While started (the reader grid is shown) it updates every ReaderContext.getUpdateInterval().
 * A fetch that fails stores nothing and tells no observer.
 */
public final class ReaderManager implements Runnable {
    /**
     * Created on the first getInstance call; later calls ignore their context.
     */
    private static ReaderManager instance;
    final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<ReaderObserver> observers = new ArrayList<ReaderObserver>();
    private boolean started;

    private ReaderManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ReaderManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReaderManager(context);
        }
        return instance;
    }

    /** Updates now and then periodically until stop(). */
    public void start() {
        // Checking started keeps repeated start calls from queueing a second periodic chain.
        if (!started) {
            started = true;
            handler.post(this);
        }
    }

    public void stop() {
        started = false;
        // Clearing started also makes a run that still executes return without rescheduling.
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (started) {
            refresh(null);
            // The next run is scheduled as soon as the refresh is queued, not when it finishes.
            // With the 30-minute interval, a start at minute 0 refreshes at 0, 30, 60 and so on.
            handler.postDelayed(this, ReaderContext.getUpdateInterval());
        }
    }

    public void addObserver(ReaderObserver observer) {
        synchronized (observers) {
            // Duplicate registration is ignored, so a single removeObserver call always
            // unregisters the observer.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void removeObserver(ReaderObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    /** Updates sections and subscribed articles in the background, then tells the callback. */
    public void refresh(ReaderCallback callback) {
        TaskScheduler.getInstance().execute(new ReaderRefreshTask(this, null, callback));
    }

    /** Fetches the articles of one section in the background. */
    public void refreshSection(String sectionId) {
        TaskScheduler.getInstance().execute(new ReaderRefreshTask(this, sectionId, null));
    }

    /** A pushed channel (msgContent = its section id) is subscribed as if chosen on the subscribe screen. */
    public void addPromotion(BroadcastMessageInfo info) {
        ReaderSection section = ReaderSectionStore.findSection(info.msgContent, ReaderContext.getLanguage());
        // Only a known section with status 0 is activated and broadcast; an unknown id or an
        // already subscribed section does nothing.
        if (section != null && section.status == 0) {
            ReaderSectionStore.activateSection(section.sectionId);
            Intent intent = new Intent("com.gau.go.golauncherex.gowidget.reader.subscribe");
            intent.putExtra("subscribeList", new String[] { section.sectionId });
            LocalBroadcaster.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * Runs on a worker thread. Without a section id: the section list, then every subscribed
     * section; with one: that section only. Returns true when something was stored.
     */
    synchronized boolean update(String sectionId) {
        boolean changed = false;
        ArrayList<String> ids = new ArrayList<String>();
        // The active sections are read only after fetchSections has stored the new list.
        if (sectionId == null) {
            changed = fetchSections();
            for (ReaderSection section : ReaderSectionStore.getActiveSections()) {
                ids.add(section.sectionId);
            }
        } else {
            ids.add(sectionId);
        }
        // Each section asks only for articles newer than its highest stored item id, and a section
        // with no stored items starts from 0.
        HashMap<String, Integer> lastIds = ReaderSectionStore.getMaxItemIdPerSection();
        for (String id : ids) {
            Integer lastId = lastIds.get(id);
            // |= goes on through every section even after one fails. changed turns true once any
            // response parses, even when every article in it was already stored.
            changed |= fetchItems(id, lastId == null ? 0 : lastId);
        }
        if (changed) {
            handler.post(new ReaderNotifyTask(this));
        }
        return changed;
    }

    void notifyObservers() {
        ArrayList<ReaderObserver> list;
        synchronized (observers) {
            // Observers are called on a copy of the list, so one that adds or removes observers in
            // its callback does not disturb the loop.
            list = new ArrayList<ReaderObserver>(observers);
        }
        for (ReaderObserver observer : list) {
            observer.onReaderUpdated();
        }
    }

    private static JSONObject get(String url) {
        try {
            String text = new HttpClientHelper().fetchString(url, 1);
            // A null body and text that fails to parse both yield null, which callers treat as a
            // failed fetch.
            return text == null ? null : new JSONObject(text);
        } catch (Exception e) {
            DebugLog.warn();
            return null;
        }
    }

    private boolean fetchSections() {
        String url = ReaderContext.sectionListUrl.replace("%domain%", ReaderContext.getDomain());
        JSONObject json = get(AppConfig.getInstance().buildRequestUrl(url));
        JSONArray list = json == null ? null : json.optJSONArray("sections");
        if (list == null) {
            return false;
        }
        String language = ReaderContext.getLanguage();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            ReaderSection section = new ReaderSection();
            section.sectionId = o.optString("id");
            section.parentId = o.optString("parent", "0");
            section.title = o.optString("title");
            section.description = o.optString("description");
            section.iconUrl = o.optString("icon", null);
            section.sortId = o.optInt("sort");
            section.language = language;
            // Existence is checked for the current language only, so an update touches that
            // language's entry.
            if (ReaderSectionStore.hasSection(section.sectionId, language)) {
                ReaderSectionStore.updateSection(section);
            } else {
                ReaderSectionStore.addSection(section);
            }
        }
        return true;
    }

    private boolean fetchItems(String sectionId, int lastId) {
        String url = ReaderHelper.buildArticleListUrl(ReaderContext.articleListUrl, sectionId,
                ReaderContext.getLatestItemCount(), lastId, "1", "desc");
        JSONObject json = get(url);
        JSONArray list = json == null ? null : json.optJSONArray("items");
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            ReaderItem item = new ReaderItem();
            item.itemId = o.optInt("id");
            // Articles already stored for this section are skipped, so fetching a range that
            // overlaps stored ones adds no duplicates.
            if (ReaderSectionStore.hasItem(item.itemId, sectionId)) {
                continue;
            }
            item.sectionId = sectionId;
            item.title = o.optString("title");
            item.info = o.optString("info");
            item.creator = o.optString("creator");
            item.fromUri = o.optString("from");
            item.infoType = o.optString("type", "1");
            item.brief = o.optString("brief");
            item.iconUrl = o.optString("icon", null);
            item.itemUpdated = o.optLong("updated");
            item.topNews = o.optInt("top");
            ReaderSectionStore.insertItem(item);
        }
        int unread = 0;
        // The unread count is recomputed from all stored articles of the section, not just the new
        // ones: with 3 unread stored and 2 new unread inserted it becomes 5.
        for (ReaderItem item : ReaderSectionStore.getSectionItems(sectionId)) {
            if (!item.hasRead) {
                unread++;
            }
        }
        ReaderHelper.updateUnreadCount(sectionId, unread);
        return true;
    }
}
