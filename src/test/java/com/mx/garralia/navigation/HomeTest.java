/*
 * Tests the quick-dial store in QuickDialDb, the add and edit screen QuickDialAddActivity with its
 * manual, recommended and most-visited pages, the resource sync at browser start,
 * NavigationHelper's add, the full-screen web activity and PromotionManager's notifications. Each
 * test clears mxquickdial and starts a ReplacementServer. Its state map supplies the data the app
 * fetches and records what the app sends. Results arrive later and are awaited by waitFor. They
 * are checked through toasts, finished activities, or rows read back in grid order by titles.
 */
package com.mx.garralia.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.mx.garralia.AppConfig;
import com.mx.garralia.DbManager;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.R;
import com.mx.garralia.history.HistoryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import replacement.ReplacementServer;

/** The quick dial's store, add/edit screen, resource sync and full-screen page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private ReplacementServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        context = RuntimeEnvironment.getApplication();
        DbManager.getInstance().getDatabase().delete("mxquickdial", null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1500 rounds of a 10 ms sleep plus 20 ms of looper time: about 15 s of real time
        // and 30 s of looper clock before the final assertion.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean toasted(Context c, int resId) {
        // True only when the latest toast's text equals the given string resource.
        return c.getString(resId).equals(ShadowToast.getTextOfLatestToast());
    }

    /** Top-level titles in grid order. */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Uses the app's current language, unlike DragTest's null.
        Cursor c = QuickDialDb.queryTopLevelByLanguage(AppConfig.getLanguage());
        while (c.moveToNext()) {
            titles.add(c.getString(c.getColumnIndex("title")));
        }
        c.close();
        return titles;
    }

    private static Activity addScreen(Intent intent, int tab) {
        // setup() builds the activity through resume; the tab is clicked and pending main-looper
        // tasks run so its page is in place.
        Activity a = Robolectric.buildActivity(QuickDialAddActivity.class, intent).setup().get();
        a.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The add screen's page fragment, by the tag its pager adapter gives it. */
    private static android.support.v4.app.Fragment page(Activity a, int position) {
        // The tag has the form android:switcher:, then the pager's id, a colon and the position,
        // as the support FragmentPagerAdapter names its fragments.
        return ((QuickDialAddActivity) a).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    private Activity manualAdd(String title, String url) throws InterruptedException {
        Activity a = addScreen(new Intent("com.mx.quickdial.ADD_QUICKDIAL"), R.id.tab_third);
        ((EditText) a.findViewById(R.id.add_manually_input_title)).setText(title);
        ((EditText) a.findViewById(R.id.add_manually_input_url)).setText(url);
        // The toast record is reset so the wait below ends on this form's toast and not on an
        // earlier one.
        ShadowToast.reset();
        a.findViewById(R.id.add_manually_confirm_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return a;
    }

    @Test
    public void manualFormAddsDialsInOrderAndRefusesDuplicatesAndEmptyUrl() throws Exception {
        Activity a = manualAdd("Example A", "a.example");
        assertTrue(toasted(a, R.string.message_add_quickdial));
        assertTrue(a.isFinishing());
        manualAdd("Example B", "http://b.example/");
        assertEquals(java.util.Arrays.asList("Example A", "Example B"), titles());
        assertTrue(QuickDialDb.existsUrl("http://a.example"));

        // The same URL again gives the already-exists toast and leaves the form open.
        a = manualAdd("Again", "http://a.example");
        assertTrue(toasted(a, R.string.message_quickdial_already_exist));
        assertFalse(a.isFinishing());

        // An empty URL field gets an error and no row is added, so there are still two titles.
        a = addScreen(new Intent("com.mx.quickdial.ADD_QUICKDIAL"), R.id.tab_third);
        ((EditText) a.findViewById(R.id.add_manually_input_title)).setText("No address");
        a.findViewById(R.id.add_manually_confirm_btn).performClick();
        assertNotNull(((EditText) a.findViewById(R.id.add_manually_input_url)).getError());
        assertEquals(2, titles().size());
    }

    @Test
    public void anApostropheIsStoredAsTyped() throws Exception {
        manualAdd("Bob's Maps", "maps.example");
        assertEquals(java.util.Arrays.asList("Bob's Maps"), titles());
    }

    @Test
    public void aDialAddedByHandHasItsIconLookedUpAtOnce() throws Exception {
        manualAdd("Mine", "http://mine.example/");
        // queryMissingIcons lists dials without an icon; the poll ends once none remain, and each
        // cursor is closed.
        waitFor(() -> { Cursor c = QuickDialDb.queryMissingIcons(); int n = c.getCount(); c.close(); return n == 0; });
    }

    @Test
    public void editActionChangesTheDialInPlace() throws Exception {
        QuickDialDb.addQuickDial("One", "http://one.example/");
        long id = QuickDialDb.addQuickDial("Two", "http://two.example/");
        QuickDialDb.addQuickDial("Three", "http://three.example/");
        Intent edit = new Intent("com.mx.quickdial.EDIT_QUICKDIAL").putExtra("title", "Two")
                .putExtra("url", "http://two.example/").putExtra("id", (int) id);
        Activity a = addScreen(edit, R.id.tab_third);
        EditText title = a.findViewById(R.id.add_manually_input_title);
        assertEquals("Two", title.getText().toString());
        title.setText("Second");
        a.findViewById(R.id.add_manually_confirm_btn).performClick();
        waitFor(a::isFinishing);
        assertTrue(toasted(a, R.string.message_edit_quickdial));
        assertEquals(java.util.Arrays.asList("One", "Second", "Three"), titles());
    }

    @Test
    public void recommendedSitesPageThroughAndAddOne() throws Exception {
        List<String[]> sites = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            sites.add(new String[] { "Site " + i, "http://site" + i + ".example/" });
        }
        server.state.put("home.sites", sites);
        // pages cached by the add screens of other tests go (the cache lives as long as the app)
        java.lang.reflect.Field prefix = QuickDialRecommendFragment.class.getDeclaredField("cacheFilePrefix");
        prefix.setAccessible(true);
        String cache = (String) prefix.get(null);
        new File(cache + "1.json").delete();
        new File(cache + "2.json").delete();
        Activity a = addScreen(new Intent("com.mx.quickdial.ADD_QUICKDIAL"), R.id.tab_first);
        QuickDialRecommendFragment f = (QuickDialRecommendFragment) page(a, 0);
        // Twelve sites are served, and the first page holds ten of them.
        waitFor(() -> f.adapter.getCount() == 10);
        assertTrue(new File(cache + "1.json").exists());

        // a finger dragging the list to its last row asks for page 2, the last one (the rows keep
        // their height, so ten do not fit)
        ListView list = findList(f);
        float x = list.getWidth() / 2f;
        // A down near the bottom, a move 30 px higher, a move to y 10 and an up at y 10: i runs 0
        // to 3, and for i 3 the index is clamped to ys[2].
        float[] ys = { list.getHeight() - 10, list.getHeight() - 40, 10 };
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < ys.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // Event times run 0, 10, 20 and 30 ms from a down time of 0.
            MotionEvent e = MotionEvent.obtain(0, i * 10, action, x, ys[Math.min(i, ys.length - 1)], 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        // The second page brings the last two sites, 12 rows in all.
        waitFor(() -> f.adapter.getCount() == 12);
        waitFor(() -> f.loadingMore);

        ShadowToast.reset();
        // Position 11 is the twelfth row, Site 12; the click passes a null list and a newly
        // inflated item view.
        f.onItemClick(null, a.getLayoutInflater().inflate(R.layout.qd_recommend_item, null), 11, 11);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(toasted(a, R.string.message_add_quickdial));
        assertEquals(java.util.Arrays.asList("Site 12"), titles());
    }

    @Test
    public void mostVisitedPageAddsAVisitedPage() throws Exception {
        // Two visits to one page and one to the other give two rows, with the single-visit page at
        // position 1.
        HistoryManager.add("http://often.example/", "Often");
        HistoryManager.add("http://often.example/", "Often");
        HistoryManager.add("http://once.example/", "Once");
        Activity a = addScreen(new Intent("com.mx.quickdial.ADD_QUICKDIAL"), R.id.tab_second);
        QuickDialMostVisitedFragment f = (QuickDialMostVisitedFragment) page(a, 1);
        waitFor(() -> f.adapter.getCount() == 2);

        f.onItemClick(findList(f), null, 1, 1);
        waitFor(() -> toasted(a, R.string.quick_dial_most_visited_toast));
        assertEquals(java.util.Arrays.asList("Once"), titles());
        // the page is marked as on the quick dial; a second tap is refused
        waitFor(() -> { Cursor c = f.adapter.getCursor(); c.moveToPosition(1);
            return c.getInt(c.getColumnIndex("add_to_qa")) == 1; });
        f.onItemClick(findList(f), null, 1, 1);
        waitFor(() -> toasted(a, R.string.message_quickdial_already_exist));
    }

    private static ListView findList(android.support.v4.app.Fragment f) {
        // Only the direct children of the first child of the fragment's view are searched; null if
        // none is a ListView.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) f.getView()).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ListView) {
                return (ListView) root.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aFreshStartSyncsTheQuickDialResourceAndShowsItsDials() throws Exception {
        // A start with an empty table: the synced resource yields six dials, and with the add item
        // the grid shows seven MxQuickItemViews, collected by HomeViewTest's helpers.
        Activity a = Robolectric.buildActivity(MxBrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        List<String> shown = new ArrayList<>();
        waitFor(() -> {
            List<MxQuickItemView> items = new ArrayList<>();
            HomeViewTest.collect(a.getWindow().getDecorView(), items);
            shown.clear();
            items.forEach(item -> shown.add(HomeViewTest.title(item)));
            return shown.size() == 7;
        });
        assertEquals(java.util.Arrays.asList("Example News", "Example Mail", "Example Maps", "Example Video",
                "Example Shop", "Example Weather", a.getString(R.string.quick_dial_add_item)), shown);
    }

    @Test
    public void resourceSyncMergesDialsAndFetchesIconsAndCarousels() throws Exception {
        Map<Integer, String> carousels = new ConcurrentHashMap<>();
        // Carousel 1 is served at version 2 with one item.
        carousels.put(1, "{\"ver\":2,\"info\":[{\"title\":\"Deal\",\"icon_url\":\"http://resources.example/icons/deal.png\","
                + "\"url\":\"http://deal.example/\"}]}");
        server.state.put("home.carousels", carousels);
        QuickDialDb.addQuickDial("Mine", "http://mine.example/");

        // a start: the server config lists the quick-dial resource, which the app downloads and merges
        Robolectric.buildActivity(MxBrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Six resource dials plus the user's own make seven rows, resource dials first and Mine at
        // index 6.
        waitFor(() -> titles().size() == 7);

        List<String> titles = titles();
        assertEquals("Example News", titles.get(0));
        assertEquals("Mine", titles.get(6));
        // icons: the resource's own, and one looked up for the user's page
        waitFor(() -> { Cursor c = QuickDialDb.queryMissingIcons(); int n = c.getCount(); c.close(); return n == 0; });
        // Among the requests the server received, one must go to the icon service host with the
        // user's page as its url parameter.
        assertTrue(new ArrayList<>(server.received).stream().anyMatch(r -> r.host.equals("icon-service.example")
                && "http://mine.example/".equals(r.param("url"))));
        // carousel ids sent with their versions; the newer carousel is stored with its icon
        waitFor(() -> String.valueOf(server.state.get("home.carousel.idlist")).contains("\"id\":1"));
        // Carousel rows minus those without an icon gives the number with one; the wait ends when
        // it is exactly 1.
        waitFor(() -> { Cursor c = QuickDialDb.queryCarousel(); int n = c.getCount(); c.close();
            c = QuickDialDb.queryCarouselWithoutIcon(); n -= c.getCount(); c.close(); return n == 1; });
        Cursor c = QuickDialDb.queryCarousel();
        assertTrue(c.moveToFirst());
        assertEquals("http://deal.example/", c.getString(c.getColumnIndex("carouse_url")));
        c.close();
        // setUp only clears mxquickdial, so the carousel rows are deleted here.
        QuickDialDb.deleteAllCarousels();
    }

    @Test
    public void addFromAnotherScreenTellsWhetherItIsNew() throws Exception {
        // Two adds of the same page: the first toasts a new dial, the second that it already
        // exists, leaving one row; id -5 gives null.
        NavigationHelper.add(context, "Page", "http://page.example/");
        waitFor(() -> toasted(context, R.string.message_add_quickdial));
        NavigationHelper.add(context, "Page", "http://page.example/");
        waitFor(() -> toasted(context, R.string.message_quickdial_already_exist));
        assertEquals(1, titles().size());
        assertNull(QuickDialDb.getById(-5));
    }

    @Test
    public void fullScreenDialShowsItsPageTurned() {
        // The fullh orientation extra gives a landscape request; the URL is loaded into the web
        // view, and progress 100 hides the progress view.
        Intent intent = new Intent(context, MxFullscreenWebviewActivity.class)
                .putExtra("url", "http://game.example/").putExtra("orientation", "fullh");
        MxFullscreenWebviewActivity a = Robolectric.buildActivity(MxFullscreenWebviewActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals("http://game.example/", shadowOf(a.webView).getLastLoadedUrl());
        MxFullscreenWebviewActivity.updateProgress(a, 100);
        assertEquals(android.view.View.GONE, a.progressView.getVisibility());
    }

    @Test
    public void promotionsAreNotifiedOnceWhenDueAndLaterOnesWaitForAnAlarm() throws Exception {
        java.lang.reflect.Field single = PromotionManager.class.getDeclaredField("instance");
        single.setAccessible(true);
        single.set(null, null); // a manager of this test's application
        // Promotion 7 started a second ago and is due; 8 starts 3600000 ms, one hour, later. The
        // wait ends when a broadcast with request code 8 exists for ACTION_ALARM, which
        // FLAG_NO_CREATE reports without creating one; by then exactly one notification, Sale, has
        // been posted.
        long now = System.currentTimeMillis();
        server.state.put("home.promotions", java.util.Arrays.asList(
                "{\"id\":7,\"title\":\"Sale\",\"content\":\"Today\",\"url\":\"http://sale.example/\",\"start\":" + (now - 1000) + "}",
                "{\"id\":8,\"title\":\"Later\",\"url\":\"http://later.example/\",\"start\":" + (now + 3600000) + "}"));
        PromotionManager.getInstance(context).load(context);
        android.app.NotificationManager nm = context.getSystemService(android.app.NotificationManager.class);
        Intent alarm = new Intent(PromotionManager.ACTION_ALARM).setPackage(context.getPackageName());
        waitFor(() -> android.app.PendingIntent.getBroadcast(context, 8, alarm,
                android.app.PendingIntent.FLAG_NO_CREATE | android.app.PendingIntent.FLAG_IMMUTABLE) != null);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("Sale", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
        // shown once: a later start-up does not show it again
        PromotionManager.getInstance(context).refresh(context);
        // A refresh, 300 ms of real time and an idle looper leave still one notification.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
