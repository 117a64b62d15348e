package com.mx.garralia.navigation.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

/** The reader grid page, the subscribe screen and a section's articles against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private ReplacementServer server;
    private MxBrowserActivity activity;
    /**
     * The grid built in setUp. gridTitles reads its adapter list and tearDown closes it.
     */
    private MxReaderQuickdialClientView grid;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        // subscribedSectionIds is static, so it must be cleared, or subscriptions from an earlier
        // test would carry over into this one.
        MxReaderQuickdialClientView.subscribedSectionIds.clear();
        // Both reader tables are emptied so that section and item counts start from zero in each
        // test.
        ReaderContext.getDatabase().delete("reader", null, null);
        ReaderContext.getDatabase().delete("reader_item", null, null);
        activity = Robolectric.buildActivity(MxBrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/start"))).setup().get();
        // the home view's second page, shown: ReaderManager starts and fetches the sections
        grid = new MxReaderQuickdialClientView(activity);
        grid.setupView();
        grid.onCollapse();
        // Three rows with parent_id '0' are the three categories the subscribe screen also lists.
        // If they never arrive, setUp fails through waitFor's assert.
        waitFor(() -> count("parent_id = '0'") == 3);
    }

    @After
    public void tearDown() {
        // Stops the server and closes the grid built in setUp.
        server.stop();
        grid.onClose();
    }

    /**
     * Polls done up to 400 times. Each round advances main-looper time by 50 ms and sleeps 10 ms
     * of real time so background fetches can finish, which gives about 20 s of looper time. The
     * final call decides the result, and the failure message lists the grid titles and the count
     * of rows with status 1.
     */
    private void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(grid == null ? "" : gridTitles() + " active " + count("status = 1"), done.call());
    }

    /**
     * Counts rows of the reader table that match a raw SQL where clause. queryNumEntries returns a
     * long, which is narrowed to int here.
     */
    private static int count(String where) {
        return (int) android.database.DatabaseUtils.queryNumEntries(ReaderContext.getDatabase(), "reader", where);
    }

    /**
     * Hands the activity the OPEN_CURRENT action with the url extra, as a broadcast would, then
     * idles the looper so the new view is current before callers read it.
     */
    private void open(String url) {
        activity.onReceiveAction(activity, new Intent("com.mx.garralia.OPEN_CURRENT").putExtra("url", url));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MxReaderSubscribeClientView subscribeScreen() {
        open("mx://subscribe");
        return (MxReaderSubscribeClientView) activity.getViewManager().getCurrentView();
    }

    /** Clicks the category's channel rows (header excluded) with the given titles, then leaves the screen. */
    private void toggle(String category, String... titles) {
        MxReaderSubscribeClientView screen = subscribeScreen();
        screen.showChannels(category, true);
        ListView channels = (ListView) screen.findViewById(R.id.reader_channel_list);
        for (String title : titles) {
            // Starts at 1 because position 0 is the header row. Each title clicks at most its
            // first matching row, and a title with no matching row is skipped without error.
            for (int i = 1; i < channels.getAdapter().getCount(); i++) {
                // Each non-header row is a Cursor positioned on one channel, with a title column.
                android.database.Cursor c = (android.database.Cursor) channels.getItemAtPosition(i);
                if (title.equals(c.getString(c.getColumnIndex("title")))) {
                    channels.performItemClick(null, i, i);
                    break;
                }
            }
        }
        // Leaves the subscribe screen and runs queued work before the caller polls the grid.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Formats each grid item as title:unreadCount, so toString on the list gives strings such as
     * [Football:3] that the tests compare.
     */
    private List<String> gridTitles() {
        List<String> titles = new ArrayList<String>();
        for (QuickdialItem item : grid.adapter.list) {
            titles.add(item.title + ":" + item.unreadCount);
        }
        return titles;
    }

    @Test
    public void subscribeScreenListsCategoriesAndChannels() {
        MxReaderSubscribeClientView screen = subscribeScreen();
        ListView categories = (ListView) screen.findViewById(R.id.reader_category_list);
        ListView channels = (ListView) screen.findViewById(R.id.reader_channel_list);
        // These are the three categories fetched in setUp. The channel list already shows the
        // first category's channels without any click.
        assertEquals(3, categories.getAdapter().getCount());
        // header + the first category's two channels
        assertEquals(3, channels.getAdapter().getCount());
        // Clicks the second category's row. The first channel row, at position 1 after the header,
        // should then have parent_id tech.
        categories.getAdapter().getView(1, null, categories).performClick();
        android.database.Cursor c = (android.database.Cursor) channels.getItemAtPosition(1);
        assertEquals("tech", c.getString(c.getColumnIndex("parent_id")));
    }

    @Test
    public void subscribedChannelsShowOnTheGridWithUnreadCountsAndUnsubscribingRemovesOne() throws Exception {
        // Subscribes to two news channels. Each starts with three articles from the server, hence
        // unread counts of 3.
        toggle("news", "World", "Local");
        waitFor(() -> gridTitles().size() == 2 && grid.adapter.list.get(0).unreadCount == 3
                && grid.adapter.list.get(1).unreadCount == 3);
        // Clicking World a second time unsubscribes it, so only Local stays on the grid and only
        // one row keeps status 1.
        toggle("news", "World");
        waitFor(() -> gridTitles().size() == 1);
        assertEquals("[Local:3]", gridTitles().toString());
        assertEquals(1, count("status = 1"));
    }

    @Test
    public void openingASectionShowsItsArticlesFromTheServer() throws Exception {
        toggle("tech", "Mobile");
        waitFor(() -> gridTitles().size() == 1);
        // Adds a fourth article on the server before the section is opened, so the view can only
        // reach 4 items, with the added one first, by fetching from the server.
        replacement.ReaderEndpoints.articles(server, "tech_mobile").add(new String[] { "4", "Fresh story", "http://tech_mobile.news.example/4" });
        // Grid position 0 is the only subscribed section, Mobile.
        grid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        final MxReaderChannelNewsClientView news = (MxReaderChannelNewsClientView) activity.getViewManager().getCurrentView();
        waitFor(() -> news.items.size() == 4);
        assertEquals("Fresh story", news.items.get(0).title);
        assertEquals("Mobile", news.getTitle());
    }

    @Test
    public void aFailedFetchLeavesTheGridAsItWas() throws Exception {
        toggle("sports", "Football");
        waitFor(() -> "[Football:3]".equals(gridTitles().toString()));
        // Marks the server down through its state map, then adds an article that a working fetch
        // would return. An unchanged count of 3 therefore shows the failed refresh stored nothing.
        server.state.put("reader.down", Boolean.TRUE);
        replacement.ReaderEndpoints.articles(server, "sports_football").add(new String[] { "9", "Unseen", "http://sports_football.news.example/9" });
        final boolean[] done = new boolean[1];
        // The one-element array lets the lambda set the flag that waitFor reads once refresh has
        // called back.
        ReaderManager.getInstance(activity).refresh(() -> done[0] = true);
        waitFor(() -> done[0]);
        grid.onExpand();
        // Two seconds of looper time let any delayed grid reload happen before the titles are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[Football:3]", gridTitles().toString());
        assertEquals(3, ReaderSectionStore.getSectionItems("sports_football").size());
    }

    @Test
    public void readArticlesLeaveTheUnreadCountAndALaterFetchAddsOnlyNewOnes() throws Exception {
        toggle("tech", "Web");
        waitFor(() -> "[Web:3]".equals(gridTitles().toString()));
        open("mx://news?section=tech_web");
        MxReaderChannelNewsClientView news = (MxReaderChannelNewsClientView) activity.getViewManager().getCurrentView();
        // Clicking position 0 reads the first article, so Web's unread count should drop from 3 to
        // 2 once the grid is expanded.
        news.onItemClick(null, null, 0, 0);
        grid.onExpand();
        waitFor(() -> "[Web:2]".equals(gridTitles().toString()));
        // Article 5 is new. After the refresh the store holds 4 articles and unread becomes 3,
        // which is the 2 old unread ones plus 1 new one, so the article already read stays read.
        replacement.ReaderEndpoints.articles(server, "tech_web").add(new String[] { "5", "Later", "http://tech_web.news.example/5" });
        final boolean[] done = new boolean[1];
        ReaderManager.getInstance(activity).refresh(() -> done[0] = true);
        waitFor(() -> done[0]);
        grid.onExpand();
        waitFor(() -> "[Web:3]".equals(gridTitles().toString()) && news.items.size() == 4);
        assertEquals(4, ReaderSectionStore.getSectionItems("tech_web").size());
    }
}
