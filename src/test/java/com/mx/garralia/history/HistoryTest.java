package com.mx.garralia.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.braretro.MxEditText;
import com.mx.garralia.BrowserTab;
import com.mx.garralia.DbManager;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.R;
import com.mx.garralia.navigation.QuickDialDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void emptyHistory() {
        // the user database may outlive a test
        HistoryManager.clear();
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** A visit at the given hour of today (negative: yesterday). */
    static void visit(String url, String title, int hour) {
        HistoryManager.add(url, title);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        DbManager.getInstance().getDatabase().execSQL("UPDATE mxhistory SET last_visit = ? WHERE url = ?",
                new Object[] { day.getTimeInMillis() + hour * 3600000L, url });
    }

    static MxHistoryClientView open() {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        return (MxHistoryClientView) activity.mViewManager.getActiveClientView();
    }

    static void search(MxHistoryClientView view, String text) throws Exception {
        final HistorySearchAdapter adapter = (HistorySearchAdapter) view.searchListView.getAdapter();
        final Cursor before = adapter.getCursor();
        ((MxEditText) view.findViewById(R.id.search_edit)).getEditText().setText(text);
        await(() -> adapter.getCursor() != before);
    }

    @Test
    public void visitsShowInDayGroupsNewestFirst() throws Exception {
        visit("http://a.example/", "A", -5);
        visit("http://b.example/", "B", 2);
        visit("http://c.example/", "C", 3);
        final MxHistoryClientView view = open();
        assertEquals(2, view.adapter.getGroupCount());
        view.listView.expandGroup(0);
        assertEquals("http://c.example/", view.adapter.getChild(0, 0).url);
        assertEquals("http://b.example/", view.adapter.getChild(0, 1).url);
        // the older day is loaded when it is opened
        view.listView.expandGroup(1);
        await(() -> view.adapter.getChild(1, 0) != null);
        assertEquals("A", view.adapter.getChild(1, 0).title);
    }

    @Test
    public void searchShowsOnlyMatchesHighlighted() throws Exception {
        visit("http://news.example/", "Daily news", 1);
        visit("http://shop.example/", "Shop", 1);
        MxHistoryClientView view = open();
        search(view, "news");
        ListView list = view.searchListView;
        assertEquals(View.GONE, view.listView.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        CharSequence title = ((TextView) row.findViewById(R.id.title)).getText();
        assertEquals("Daily news", title.toString());
        assertEquals(1, ((Spanned) title).getSpans(0, title.length(), BackgroundColorSpan.class).length);
        // clearing the text brings the day list back
        ((MxEditText) view.findViewById(R.id.search_edit)).getEditText().setText("");
        assertEquals(View.VISIBLE, view.listView.getVisibility());
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyText() throws Exception {
        visit("http://shop.example/", "Shop", 1);
        MxHistoryClientView view = open();
        search(view, "nothing-like-this");
        View empty = view.listView.getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, view.searchListView.getVisibility());
        assertEquals(view.getResources().getString(R.string.no_history), ((TextView) empty).getText().toString());
    }

    @Test
    public void clearAllEmptiesTheList() throws Exception {
        visit("http://shop.example/", "Shop", 1);
        MxHistoryClientView view = open();
        assertEquals(1, view.adapter.getGroupCount());
        // the toolbar's clear command asks first
        view.getActivity().findViewById(32862).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button ok = findButton(dialog.getWindow().getDecorView(), view.getResources().getString(R.string.ok));
        assertNotNull(ok);
        ok.performClick();
        assertEquals(0, view.adapter.getGroupCount());
        assertEquals(View.VISIBLE, view.listView.getEmptyView().getVisibility());
    }

    static Button findButton(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Long-presses the newest page and picks a row of its action dialog. */
    static void pickAction(MxHistoryClientView view, int action) throws Exception {
        view.listView.expandGroup(0);
        final Dialog before = ShadowDialog.getLatestDialog();
        view.listView.getOnItemLongClickListener().onItemLongClick(view.listView, null, 1, 0);
        await(() -> ShadowDialog.getLatestDialog() != before);
        ListView actions = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        actions.performItemClick(null, action, action);
    }

    static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    static BrowserTab currentTab(MxBrowserActivity browser) {
        return browser.mViewManager == null ? null : browser.mViewManager.getActiveClientView();
    }

    @Test
    public void openingAPageHasTheBrowserLoadIt() throws Exception {
        visit("http://a.example/", "A", 1);
        MxHistoryClientView view = open();
        view.listView.expandGroup(0);
        view.listView.performItemClick(null, 1, 0);
        Intent intent = shadowOf(view.getActivity()).getNextStartedActivity();
        ActivityController<MxBrowserActivity> controller = Robolectric.buildActivity(MxBrowserActivity.class, intent).setup();
        final MxBrowserActivity browser = controller.get();
        try {
            await(() -> currentTab(browser) != null && "http://a.example/".equals(currentTab(browser).getUrl()));
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void openInBackgroundAddsATabWithoutSwitching() throws Exception {
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("http://b.example/"));
        ActivityController<MxBrowserActivity> controller = Robolectric.buildActivity(MxBrowserActivity.class, page).setup();
        final MxBrowserActivity browser = controller.get();
        try {
            await(() -> currentTab(browser) != null && "http://b.example/".equals(currentTab(browser).getUrl()));
            final int tabs = browser.mViewManager.getGroupCount();
            BrowserTab current = currentTab(browser);
            visit("http://a.example/", "A", 1);
            pickAction(open(), 1);
            await(() -> browser.mViewManager.getGroupCount() == tabs + 1);
            assertTrue(current == currentTab(browser));
            assertEquals("http://a.example/", ((BrowserTab) browser.mViewManager.getGroupAt(tabs).getCurrentClientView()).getUrl());
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void addToQuickDialAddsTheDial() throws Exception {
        visit("http://a.example/", "A", 1);
        pickAction(open(), 2);
        await(() -> QuickDialDb.existsUrl("http://a.example/"));
    }
}
