/*
 * Presents browsing history either on the standalone history screen or inside the browser, as an
 * expandable grouped list with a search box above it and a label that shows when nothing is
 * listed. The constructor builds the views, fills groups and childItems through
 * HistoryManager.loadHistory, and installs the adapter and listeners, each of which is given this
 * view. reload refills the data, switches from the search results back to the grouped list and
 * reapplies the skin; it runs after activation and on resume. Only when HistoryActivity hosts the
 * view does it fill that activity's toolbar and send opened URLs back to MxBrowserActivity.
 */
package com.mx.garralia.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.garralia.ClientInfo;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.R;
import com.mx.garralia.bookmark.BookmarkActivity;
import com.mx.garralia.navigation.NavigationHelper;
import com.mx.garralia.widget.MxAlertDialog;
import com.mx.braretro.LocalBroadcaster;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxEditText;
import com.mx.braretro.MxExpandableListView;
import com.mx.braretro.MxToolBar;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.SkinManager;
import com.mx.braretro.TaskExecutor;
import com.mx.garralia.utils.AppUtils;
import com.mx.garralia.preferences.BrowserSettings;

import java.util.ArrayList;

public class MxHistoryClientView extends MxBrowserClientView implements ActionReceiver {
    /**
     * Filled together with groups by HistoryManager.loadHistory and cleared together with it in
     * reloadData, so both describe the same load.
     */
    SparseArray<HistoryItem> childItems;
    private ViewGroup container;
    Context context;
    HistoryListAdapter adapter;
    Handler handler;
    MxExpandableListView listView;
    ArrayList<HistoryGroup> groups;
    HistorySearchListView searchListView;
    private MxEditText searchEdit;
    private TextView emptyView;

    /**
     * execute is called statically; the task is given this view and the group position.
     */
    void runGroupTask(int position) {
        TaskExecutor.getInstance();
        TaskExecutor.execute(new HistoryGroupTask(this, position));
    }

    void openItem(HistoryItem item) {
        openNewUrl(item.url, true);
    }

    void runItemTask(int position) {
        TaskExecutor.getInstance();
        TaskExecutor.execute(new HistoryItemTask(this, position));
    }

    /**
     * Doesn't open the page here: it tells the user first, then broadcasts OPEN_BG_IN_NEW with the
     * URL and a local app id for a receiver to act on.
     */
    void openItemInBackground(HistoryItem item) {
        Toast.makeText(this.context, R.string.history_opened_in_background, Toast.LENGTH_LONG).show();
        Intent intent = new Intent("com.mx.garralia.OPEN_BG_IN_NEW");
        intent.putExtra("url", item.url);
        intent.putExtra("appid", "com.mx.garralia.local");
        LocalBroadcaster.getInstance().sendBroadcast(intent);
    }

    void addToNavigation(HistoryItem item) {
        NavigationHelper.add(getContext(), item.title, item.url);
    }

    /**
     * Opens the bookmark editor in add mode, prefilled with the entry's URL and title.
     */
    void addBookmark(HistoryItem item) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), BookmarkActivity.class);
        intent.putExtra("new", true);
        intent.putExtra("url", item.url);
        intent.putExtra("title", item.title);
        getActivity().startActivity(intent);
    }

    public MxHistoryClientView(MxActivity<?> activity, ClientInfo clientInfo) {
        super(activity, clientInfo);
        childItems = new SparseArray<>();
        groups = new ArrayList<>();
        context = null;
        handler = new HistoryHandler(this);
        LocalBroadcaster.getInstance().register("com.mx.action.skin.changed", this);
        this.context = activity;
        // Inflates history_view into this view; the search box and view_container looked up below
        // come from that layout.
        inflate(activity, R.layout.history_view, this);
        applySkin();
        this.searchEdit = (MxEditText) findViewById(R.id.search_edit);
        this.searchEdit.setBackgroundDrawable(SkinManager.getInstance().getSkinBackground(R.drawable.sp_search_border_background));
        this.searchEdit.getEditText().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);
        this.searchEdit.getEditText().setCompoundDrawablePadding(6);
        this.searchEdit.getEditText().setTextSize(13.0f);
        this.emptyView = new TextView(this.context);
        this.emptyView.setTypeface(null, Typeface.BOLD);
        this.emptyView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        this.emptyView.setText(R.string.no_history);
        this.emptyView.setGravity(Gravity.CENTER);
        this.listView = (MxExpandableListView) View.inflate(this.context, R.layout.history_list_view, null);
        this.listView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP));
        this.container = (ViewGroup) findViewById(R.id.view_container);
        // The empty label is added before the list, so it sits beneath it in the container;
        // setEmptyView then switches their visibility as the adapter becomes empty or filled.
        this.container.addView(this.emptyView);
        this.container.addView(this.listView);
        this.listView.setEmptyView(this.emptyView);
        if (this.searchEdit != null) {
            this.searchEdit.getEditText().addTextChangedListener(new SearchTextWatcher(this));
        }
        this.listView.setOnGroupClickListener(new GroupClickListener(this));
        ChildClickListener childClickListener = new ChildClickListener(this);
        this.listView.setOnChildClickListener(childClickListener);
        // A single ChildClickListener instance handles both child clicks and long presses.
        this.listView.setOnItemLongClickListener(childClickListener);
        this.listView.setOnGroupStateListener(new GroupStateListener(this));
        // The adapter must exist before reloadData, which notifies it, and it is attached to the
        // list only after the data has loaded.
        this.adapter = new HistoryListAdapter(this);
        this.searchListView = new HistorySearchListView(this.context);
        this.searchListView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Search results start hidden; reload hides them again and shows the grouped list.
        this.searchListView.setVisibility(View.GONE);
        this.container.addView(this.searchListView);
        reloadData();
        this.listView.setAdapter(this.adapter);
        // Under mx://his the browser's own toolbar stays.
        MxToolBar mxToolBar = getActivity() instanceof HistoryActivity ? ((HistoryActivity) getActivity()).getToolBar() : null;
        if (mxToolBar != null) {
            mxToolBar.clearItems();
            // Ids 32857 and 32862 are matched by HistoryActivity.handleDefaultCommand (back) and
            // by handleCommand here (clear history).
            mxToolBar.setWeightSum(6.0f);
            mxToolBar.addItem(32857, R.drawable.ic_back, getActivity(), getResources().getString(R.string.back));
            mxToolBar.addItem(32862, R.drawable.ic_erase, getActivity(), getResources().getString(R.string.clear_history));
        }
    }

    /**
     * On the history screen, the browser is brought back to open the URL (MxBrowserActivity is
     * singleTask, so the screen closes); under mx://his the browser opens it itself.
     */
    @Override
    public void openNewUrl(String url, boolean newTab) {
        if (getActivity() instanceof HistoryActivity) {
            getActivity().startActivity(new Intent("com.mx.garralia.OPEN_IN_NEW", Uri.parse(url), getActivity(), MxBrowserActivity.class));
        } else {
            super.openNewUrl(url, newTab);
        }
    }

    @Override
    public String getTitle() {
        return getActivity().getResources().getString(R.string.history);
    }

    @Override
    protected void doLoadUrl(String url) {
    }

    private void applySkin() {
        // Night mode uses the app's own drawer background; otherwise the background comes from the
        // current skin's resources.
        if (BrowserSettings.getInstance().nightMode) {
            AppUtils.applyBackground(getResources(), R.drawable.drawer_background, this);
        } else {
            AppUtils.applyBackground(SkinManager.getInstance().getSkinResources(), SkinManager.getInstance().getSkinDrawable(R.drawable.home_skin_background), this);
        }
    }

    private void reloadData() {
        // Both collections are cleared before loading so entries from an earlier load aren't kept,
        // and then the adapter is told the data changed.
        this.groups.clear();
        this.childItems.clear();
        HistoryManager.loadHistory(this.childItems, this.groups);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onActive() {
        super.onActive();
    }

    @Override
    public void afterActive() {
        super.afterActive();
        reload();
    }

    @Override
    public void reload() {
        reloadData();
        // Whatever the search box showed before, the grouped list comes back and the search
        // results are hidden.
        this.listView.setVisibility(View.VISIBLE);
        this.searchListView.setVisibility(View.GONE);
        this.adapter.notifyDataSetChanged();
        applySkin();
    }

    @Override
    public void destory() {
        // Drops only the skin-change registration made in the constructor.
        LocalBroadcaster.getInstance().unregister(this);
    }

    @Override
    public boolean handleCommand(int command, View commandSource) {
        boolean handled = true;
        switch (command) {
            case 32862:
                // History is cleared only through this dialog's confirm listener; the command
                // counts as handled as soon as the dialog is shown.
                new MxAlertDialog.Builder(getContext()).setTitle(R.string.clear_history_title).setMessage(R.string.clear_history_messages).setPositiveButton(R.string.ok, new ConfirmClickListener(this)).setNegativeButton(R.string.cancel, new CancelClickListener(this)).create().show();
                break;
            default:
                // Unhandled commands return false, so the caller can process them.
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    protected void updateBottomToolbarStatus() {
        // Outside HistoryActivity there is no history toolbar, so nothing is shown.
        MxToolBar bottomToolBar = getActivity() instanceof HistoryActivity ? ((HistoryActivity) getActivity()).getToolBar() : null;
        if (bottomToolBar != null) {
            bottomToolBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateTopPanelToolbarStatus() {
    }

    @Override
    public void onResume() {
        reload();
    }

    @Override
    public void onReceiveAction(Context context, Intent intent) {
        // The skin-change action is the only one registered here, and it reapplies the background.
        if (intent.getAction().equals("com.mx.action.skin.changed")) {
            applySkin();
        }
    }
}
