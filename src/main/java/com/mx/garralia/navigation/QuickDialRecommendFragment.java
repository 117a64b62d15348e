/*
 * Shows recommended quick dial entries as a paged list read from JSON. loadPage reads a page from
 * its cache file on BackgroundExecutor when the file exists, and otherwise submits a fetch to
 * TaskScheduler; parseJson sends the page's content array to handler under contentMessage and adds
 * endMessage when no next page is reported. onScroll requests the next page when a downward scroll
 * reaches the bottom, with loadingMore blocking another request until clearLoadingMore runs. Icons
 * come from a digest-named cache file or a download task, and decoded bitmaps reach handler under
 * imageMessage.
 */
package com.mx.garralia.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.garralia.AppConfig;
import com.mx.garralia.R;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.MxListView;
import com.mx.braretro.TaskScheduler;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.UrlUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickDialRecommendFragment extends Fragment implements
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    private MxListView listView;
    RecommendAdapter adapter;
    ProgressBar progressBar;
    TextView loadingText;
    /**
     * Message ids are this fixed string's hash plus offsets 1 to 9, giving nine distinct what
     * values for handler.
     */
    private static final int baseMessageId = "QuickDialRecommendFragment"
            .hashCode();
    static final int contentMessage = baseMessageId + 1;
    static final int imageMessage = baseMessageId + 2;
    static final int refreshMessage = baseMessageId + 3;
    static final int clearMessage = baseMessageId + 4;
    static final int progressMessage = baseMessageId + 5;
    static final int endMessage = baseMessageId + 6;
    static final int loadMoreMessage = baseMessageId + 7;
    static final int errorMessage = baseMessageId + 8;
    static final int loadingMessage = baseMessageId + 9;
    SharedPreferences prefs;
    /**
     * One-based page number: onScroll increments it, rollBackPage decrements it and resetPage sets
     * it back to 1.
     */
    int page = 1;
    /**
     * onScroll ignores every call until onScrollStateChanged has run once.
     */
    private boolean hasScrolled = false;
    /**
     * Set when a next page is requested; no further page is requested until clearLoadingMore
     * resets it.
     */
    boolean loadingMore = false;
    boolean loaded = false;
    /**
     * Each page's cache file is this prefix plus the page number and .json: for language en and
     * country US, page 2 reads dataDir/en_US_quickdial_recommend2.json.
     */
    private static final String cacheFilePrefix = AppConfig.dataDir + "/"
            + AppConfig.language + "_" + AppConfig.country + "_quickdial_recommend";
    Handler handler = new RecommendHandler(this);

    /** Fills the placeholders of a request url template for the given page. */
    static String buildRequestUrl(String url, int page) {
        return url.replace("%dev%", "1").replace("%apl%", String.valueOf(AppConfig.apl))
                .replace("%country%", AppConfig.country).replace("%lan%", AppConfig.language)
                .replace("%page%", "" + page)
                .replace("%version_code%", String.valueOf(AppConfig.versionCode));
    }

    /**
     * A null context shows nothing; the toast uses the application context rather than the one
     * given.
     */
    static void showToast(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    /** Loads the icon from the local cache if present, otherwise downloads it. */
    static void loadIcon(QuickDialRecommendFragment fragment, ImageView imageView, String iconUrl) {
        // Both branches use the same digest path, the cached branch to decode it and the download
        // task receiving it along with the url.
        String path = cachePathFor(iconUrl);
        if (new File(path).exists()) {
            BackgroundExecutor.getInstance().execute(
                    new RecommendCachedIconTask(fragment, path, imageView));
        } else {
            TaskScheduler.getInstance().submit(
                    new RecommendIconDownloadTask(fragment, iconUrl, path, imageView));
        }
    }

    static void postIconBitmap(QuickDialRecommendFragment fragment, String path, ImageView imageView) {
        // The bitmap is decoded on the caller's thread; BitmapFactory.decodeFile returns null for
        // an unreadable file, so obj can carry a null bitmap.
        Message m = fragment.handler.obtainMessage(imageMessage);
        m.obj = new Object[]{imageView, BitmapFactory.decodeFile(path)};
        fragment.handler.sendMessage(m);
    }

    /**
     * Compares serialized text, so two objects count as equal only when they print the same keys
     * in the same order; a miss scans the whole list.
     */
    static boolean containsItem(ArrayList list, JSONObject item) {
        for (JSONObject existing : (ArrayList<JSONObject>) list) {
            if (existing.toString().equals(item.toString())) {
                return true;
            }
        }
        return false;
    }

    static void loadPlainImage(QuickDialRecommendFragment fragment, ImageView imageView, String iconUrl) {
        fragment.loadImage(imageView, iconUrl, false);
    }

    /**
     * page is lowered before scheduleReload posts its task, so the task, running 500 ms later,
     * sees the lowered value.
     */
    static void rollBackPage(QuickDialRecommendFragment fragment) {
        fragment.page--;
        fragment.scheduleReload();
    }

    /**
     * Posts only while the fragment is attached; with no activity the notify task is dropped.
     */
    static void runNotifyOnUiThread(QuickDialRecommendFragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new RecommendNotifyTask(fragment));
        }
    }

    /**
     * Same attachment check as runNotifyOnUiThread, here for the refresh task.
     */
    static void runRefreshOnUiThread(QuickDialRecommendFragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new RecommendRefreshTask(fragment));
        }
    }

    /**
     * Each of these three setters returns the value it stored, so callers can use it inside an
     * expression.
     */
    static boolean clearLoadingMore(QuickDialRecommendFragment fragment) {
        fragment.loadingMore = false;
        return false;
    }

    static int resetPage(QuickDialRecommendFragment fragment) {
        fragment.page = 1;
        return 1;
    }

    static boolean markLoaded(QuickDialRecommendFragment fragment) {
        fragment.loaded = true;
        return true;
    }

    final void scheduleReload() {
        handler.postDelayed(new RecommendReloadTask(this), 500L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        prefs = getActivity().getSharedPreferences("qd_rcmd",
                Activity.MODE_PRIVATE);

        RelativeLayout layout = new RelativeLayout(getActivity());

        boolean nightMode = BrowserSettings.getInstance().nightMode;
        layout.setBackgroundResource(nightMode ? R.drawable.grey_background
                : R.drawable.background);
        layout.setOnClickListener(new RecommendClickListener(this));

        // The loading view starts GONE and serves as the list's empty view, so the ListView shows
        // it only while the adapter has no rows.
        LinearLayout loadingContainer = (LinearLayout) View.inflate(
                getActivity(), R.layout.qd_recommend_bottom_loading, null);
        progressBar = (ProgressBar) loadingContainer.findViewById(R.id.pb);
        loadingText = (TextView) loadingContainer.findViewById(R.id.text);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingContainer.setLayoutParams(params);
        loadingContainer.setVisibility(View.GONE);
        layout.addView(loadingContainer);

        listView = new MxListView(getActivity());
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setDivider(new ColorDrawable(getResources().getColor(
                R.color.quickdial_recommend_item_divider_color)));
        listView.setDividerHeight(1);
        adapter = new RecommendAdapter(this);
        listView.setAdapter(adapter);
        listView.setEmptyView(loadingContainer);
        layout.addView(listView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        DebugLog.verbose();
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        DebugLog.verbose();
        // The first load starts here, after onCreateView has created adapter, which parseJson
        // reads on failure.
        loadPage(page);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView, while listView is still null; becoming visible
        // redraws the rows.
        if (listView != null) {
            if (isVisibleToUser) {
                listView.invalidateViews();
            }
        }
        String message = "setUserVisibleHint isVisibleToUser = " + isVisibleToUser;
        DebugLog.verbose();
    }

    final void loadPage(int page) {
        String message = "reloadData page =" + page;
        DebugLog.verbose();
        final File cacheFile = new File(cacheFilePrefix + page + ".json");
        if (cacheFile.exists()) {
            BackgroundExecutor.getInstance().execute(
                    new RecommendFileLoadTask(this, cacheFile, page));
        } else {
            // Only a first page with no cache sends loadingMessage; later pages rely on the
            // loadMoreMessage that onScroll sent.
            if (page == 1) {
                handler.sendEmptyMessage(loadingMessage);
            }
            fetchPage(page, cacheFile);
        }
    }

    final void fetchPage(int page, File cacheFile) {
        TaskScheduler.getInstance().submit(
                new RecommendFetchTask(this, page, cacheFile));
    }

    /**
     * Expects an object with a content array and an optional nextpage flag, read as true when
     * absent; on success content is sent before endMessage.
     */
    final boolean parseJson(String data) {
        boolean succeed = true;
        try {
            JSONObject doc = new JSONObject(data);
            JSONArray content = doc.getJSONArray("content");
            Message m = handler.obtainMessage(contentMessage);
            boolean nextpage = doc.optBoolean("nextpage", true);
            m.obj = content;
            handler.sendMessage(m);
            if (!nextpage) {
                handler.sendEmptyMessage(endMessage);
            }
        } catch (JSONException e) {
            // errorMessage is sent only while the list is empty, so a bad later page leaves the
            // shown rows in place and only returns false.
            if (adapter.items.size() == 0) {
                handler.sendEmptyMessage(errorMessage);
            }
            e.printStackTrace();
            succeed = false;
        }
        return succeed;
    }

    static String cachePathFor(String url) {
        // getBytes uses the platform default charset before the digest is taken.
        String key = UrlUtils.digest(url.getBytes());
        return AppConfig.iconCacheDir + key;
    }

    final void loadImage(ImageView imageView, String iconUrl,
            boolean withQDSpacing) {
        BackgroundExecutor.getInstance().execute(
                new RecommendLoadImageTask(this, iconUrl, withQDSpacing,
                        imageView));
    }

    @Override
    public void onItemClick(AdapterView<?> linsView, View chilidView, int pos,
            long id) {
        ImageView imageView = (ImageView) chilidView.findViewById(R.id.icon);
        JSONObject item = adapter.getRecommendItem(pos);

        // optString gives an empty string for a missing key, and the url is Uri-decoded before
        // RecommendItemTask receives it.
        String url = Uri.decode(item.optString("url"));
        String icon = item.optString("icon");
        String appname = item.optString("appname");
        String message = "QuickDialRecommendFragmentrecommend:pos" + pos;
        DebugLog.debug();
        BackgroundExecutor.getInstance().execute(
                new RecommendItemTask(this, url, appname, icon));
        // The clicked row's icon is reloaded with withQDSpacing true, unlike loadPlainImage.
        loadImage(imageView, icon, true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        String message = "onScroll firstVisibleItem =" + firstVisibleItem + ";"
                + "visibleItemCount=" + visibleItemCount + ";"
                + "totalItemCount=" + totalItemCount + ";"
                + "mLastFirstVisibleItem=" + this.lastFirstVisibleItem;
        DebugLog.verbose();
        if (hasScrolled) {
            // A larger first visible index than last time means the list moved toward its end:
            // last 3, first 5, visible 6 and total 11 give 5 + 6 = 11, so page grows and loads.
            final boolean isScrollUp = this.lastFirstVisibleItem < firstVisibleItem;
            final boolean reachBottom = firstVisibleItem + visibleItemCount == totalItemCount;
            String stateMessage = "onScroll isLoadingMore =" + loadingMore + ";"
                    + "isScrollUp=" + isScrollUp + ";" + "reachBottom="
                    + reachBottom;
            DebugLog.verbose();
            // loadingMore is set before the load starts, so scroll callbacks during the load do
            // not request another page.
            if (!this.loadingMore && isScrollUp && reachBottom) {
                this.loadingMore = true;
                handler.sendEmptyMessage(loadMoreMessage);
                page++;
                loadPage(page);
            }
            // Updated only once hasScrolled is set, so the -1 start makes the first counted scroll
            // with a non-negative index count as downward.
            lastFirstVisibleItem = firstVisibleItem;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.hasScrolled = true;
        String message = "onScrollStateChanged scrollState=" + scrollState;
        DebugLog.verbose();
    }

    private int lastFirstVisibleItem = -1;
}
