/*
 * Drives the history screen under Robolectric. Pages are written into mxhistory with a chosen
 * visit time, HistoryActivity is built, and each test acts on its MxHistoryClientView (day groups,
 * search list, long-press dialog, toolbar clear) or on an MxBrowserActivity built alongside it.
 * Work that finishes later is awaited by await, which runs the main looper in 10 ms steps until a
 * condition holds. Every test that builds a browser destroys its controller in a finally block.
 */
package com.mx.garralia.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.braretro.LocalBroadcaster;
import com.mx.braretro.MxEditText;
import com.mx.garralia.BrowserTab;
import com.mx.garralia.DbManager;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.R;
import com.mx.garralia.multiplesdk.MxWebClientView;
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

    /**
     * Checks the condition before each round, so one that already holds returns at once; otherwise
     * it polls up to 500 rounds, about five seconds of sleeps, running pending main-looper tasks
     * each round so posted results land; the last assertTrue fails the test if the condition never
     * held.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** A visit at the given hour of today (negative: yesterday). */
    static void visit(String url, String title, int hour) {
        // add records the visit at the current time, and the UPDATE then moves last_visit to the
        // start of today (seconds and milliseconds are kept) plus hour hours: hour 2 gives 02:00
        // today, hour -5 gives 19:00 yesterday; the L suffix makes the product a long.
        HistoryManager.add(url, title);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        DbManager.getInstance().getDatabase().execSQL("UPDATE mxhistory SET last_visit = ? WHERE url = ?",
                new Object[] { day.getTimeInMillis() + hour * 3600000L, url });
    }

    static MxHistoryClientView open() {
        // setup() runs the activity through create, start and resume, so the view manager already
        // holds the history view as its active client view.
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        return (MxHistoryClientView) activity.mViewManager.getActiveClientView();
    }

    static void search(MxHistoryClientView view, String text) throws Exception {
        final HistorySearchAdapter adapter = (HistorySearchAdapter) view.searchListView.getAdapter();
        // The adapter's cursor is captured before typing; the wait ends once a different cursor
        // object has been set on the adapter.
        final Cursor before = adapter.getCursor();
        searchEdit(view).setText(text);
        await(() -> adapter.getCursor() != before);
    }

    static EditText searchEdit(MxHistoryClientView view) {
        return ((MxEditText) view.findViewById(R.id.search_edit)).getEditText();
    }

    /** The first view of the type (with the text, unless null) in the tree. */
    static View find(View v, Class<?> type, String text) {
        // A null text matches any view of the type; with a text, the match is cast to TextView, so
        // the type must be a TextView or a subclass. The search is depth-first, children in index
        // order.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Long-presses the newest page and picks a row of its action dialog. */
    static void pickAction(MxHistoryClientView view, int action) throws Exception {
        // Expanding group 0 puts the newest page at flattened position 1, just below the group
        // header at 0, which the long click targets. The latest dialog is recorded first so the
        // wait can tell that a new one appeared; row action of the first ListView in that dialog's
        // window is then clicked.
        view.listView.expandGroup(0);
        final Dialog before = ShadowDialog.getLatestDialog();
        view.listView.getOnItemLongClickListener().onItemLongClick(view.listView, null, 1, 0);
        await(() -> ShadowDialog.getLatestDialog() != before);
        View actions = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
        ((ListView) actions).performItemClick(null, action, action);
    }

    static BrowserTab currentTab(MxBrowserActivity browser) {
        // Gives null until the view manager exists, so conditions polled during start-up do not
        // throw.
        return browser.mViewManager == null ? null : browser.mViewManager.getActiveClientView();
    }

    /** The browser showing http://b.example/ in a web tab. */
    static ActivityController<MxBrowserActivity> browser() throws Exception {
        // The browser starts from an ACTION_VIEW intent for page b, and the helper returns only
        // once the active tab is a web client view.
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("http://b.example/"));
        ActivityController<MxBrowserActivity> controller = Robolectric.buildActivity(MxBrowserActivity.class, page).setup();
        final MxBrowserActivity browser = controller.get();
        await(() -> currentTab(browser) instanceof MxWebClientView);
        return controller;
    }

    @Test
    public void visitsShowInDayGroupsNewestFirst() throws Exception {
        // Hour -5 puts A in yesterday's group and B and C in today's, which gives two groups; C at
        // 03:00 is newer than B at 02:00 and is listed first.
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
        // The child stays null until the group's load has finished.
        await(() -> view.adapter.getChild(1, 0) != null);
        assertEquals("A", view.adapter.getChild(1, 0).title);
    }

    @Test
    public void searchShowsOnlyMatchesHighlighted() throws Exception {
        visit("http://news.example/", "Daily news", 1);
        visit("http://shop.example/", "Shop", 1);
        MxHistoryClientView view = open();
        // Only the page titled with news matches, so the day list hides and the search list holds
        // one row.
        search(view, "news");
        ListView list = view.searchListView;
        assertEquals(View.GONE, view.listView.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        CharSequence title = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText();
        assertEquals("Daily news", title.toString());
        // Exactly one BackgroundColorSpan marks the one occurrence of the search text in the
        // title.
        assertEquals(1, ((Spanned) title).getSpans(0, title.length(), BackgroundColorSpan.class).length);
        // clearing the text brings the day list back
        searchEdit(view).setText("");
        // No wait follows setText, so the day list comes back within the text change itself.
        assertEquals(View.VISIBLE, view.listView.getVisibility());
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyText() throws Exception {
        visit("http://shop.example/", "Shop", 1);
        MxHistoryClientView view = open();
        // Nothing matches, so the search list stays hidden and the day list's empty view shows the
        // no-history string.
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
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The OK button is found by its string in the latest dialog; its click empties the adapter
        // with no wait in between.
        find(dialog, Button.class, view.getResources().getString(R.string.ok)).performClick();
        assertEquals(0, view.adapter.getGroupCount());
        assertEquals(View.VISIBLE, view.listView.getEmptyView().getVisibility());
    }

    @Test
    public void openingAPageHasTheBrowserLoadIt() throws Exception {
        visit("http://a.example/", "A", 1);
        MxHistoryClientView view = open();
        view.listView.expandGroup(0);
        // Position 1 is the first page under the expanded group 0. The history view starts an
        // activity instead of loading the page, and the intent it sent is fed to a new browser,
        // which must end up with a tab showing page a.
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
        ActivityController<MxBrowserActivity> controller = browser();
        final MxBrowserActivity browser = controller.get();
        try {
            // The group count before the action is kept: the new page is expected in the group at
            // that index, after all existing ones, while the active tab stays the same object.
            final int tabs = browser.mViewManager.getGroupCount();
            BrowserTab current = currentTab(browser);
            visit("http://a.example/", "A", 1);
            // Row 1 of the long-press dialog is picked; the test expects a new tab group showing
            // page a.
            pickAction(open(), 1);
            await(() -> browser.mViewManager.getGroupCount() == tabs + 1);
            assertSame(current, currentTab(browser));
            assertEquals("http://a.example/", ((BrowserTab) browser.mViewManager.getGroupAt(tabs).getCurrentClientView()).getUrl());
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void addToQuickDialAddsTheDial() throws Exception {
        visit("http://a.example/", "A", 1);
        // Row 2 of the dialog is picked; the dial shows up in QuickDialDb only after a while,
        // hence the wait.
        pickAction(open(), 2);
        await(() -> QuickDialDb.existsUrl("http://a.example/"));
    }

    @Test
    public void aPageTheWebTabFinishesIsRecorded() throws Exception {
        ActivityController<MxBrowserActivity> controller = browser();
        try {
            WebView web = ((MxWebClientView) currentTab(controller.get())).getWebView();
            // the engine reports the finished page to the tab's client
            shadowOf(web).getWebViewClient().onPageFinished(web, "http://b.example/");
            // Polls a history search until exactly one row matches; each polled cursor is closed.
            await(() -> {
                Cursor c = HistoryManager.search("b.example");
                boolean found = c.getCount() == 1;
                c.close();
                return found;
            });
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void theBrowserOpensTheHistoryScreen() throws Exception {
        ActivityController<MxBrowserActivity> controller = browser();
        final MxBrowserActivity browser = controller.get();
        try {
            // the menu's history command starts the history activity
            browser.handleCommand(32999, null);
            assertEquals(HistoryActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
            // mx://his shows the history view as a tab
            LocalBroadcaster.getInstance().sendAction(new Intent("com.mx.garralia.OPEN_IN_NEW").putExtra("url", "mx://his"));
            // The broadcast is handled later, so the wait runs until the active tab is a history
            // view.
            await(() -> currentTab(browser) instanceof MxHistoryClientView);
        } finally {
            controller.destroy();
        }
    }
}
