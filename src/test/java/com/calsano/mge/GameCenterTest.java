/*
 * Drives the game center through its real entry: a plain activity opens the dial URL through
 * WgePlay, the started MgeWebViewActivity is built, and the page's mgeJS bridge is called as the
 * page script would. ReplacementServer answers the network and records what it got in received and
 * state. setUp clears static singletons by reflection to act as a new process, and several tests
 * call it mid-test to check what survives in files, databases and preferences. Background work is
 * awaited with waitFor, which polls while running the main looper.
 */
package com.calsano.mge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.GridView;

import com.calsano.shortcut.ShortcutActivity;
import com.calsano.storage.DataManager;
import com.calsano.storage.GameAccountDb;
import com.calsano.storage.LoginSucceedDb;
import com.calsano.storage.OpenGameCounterDb;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

    /**
     * Survives mid-test setUp calls, because openGameCenter starts a server only when none is
     * held; stopped in tearDown.
     */
    private ReplacementServer server;
    private Context app;
    /**
     * Shadow of the WebView of the page opened last; each openGameCenter replaces it.
     */
    private ShadowWebView web;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a new process: the singletons of the game center start empty
        reset(GameSettingsManager.class, "instance", null);
        reset(GameSettingsManager.class, "mSDCardRoot", "");
        reset(DownloadManager.class, "instance", null);
        reset(MgeAccountManager.class, "mInstance", null);
        reset(MgeAccountManager.class, "mCurrent", null);
        reset(GameAccountDb.class, "instance", null);
        reset(LoginSucceedDb.class, "instance", null);
        reset(DataManager.class, "instance", null);
        reset(OpenGameCounterDb.class, "instance", null);
        // A static flag, so it is restored along with the singletons.
        MgeWebViewActivity.enableWebviewGoBack = false;
    }

    @After
    public void tearDown() {
        // Null when a test has stopped the server itself.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void dialOpensPageAndBridgeGivesServerGameListAndIcons() throws Exception {
        MgeJSInterface js = openGameCenter(true);
        assertTrue(web.getLastLoadedUrl().endsWith("/page/game-center/index.html"));
        js.requestGeniusGameList();
        waitFor(() -> count(js.getGameList(1)) >= 2);
        // The wait ends once the list is there; the server's list must then hold exactly six
        // games.
        assertEquals(6, count(js.getGameList(1)));
        final GameSettingsManager gsm = GameSettingsManager.getInstance();
        waitFor(() -> gsm.gameLocalIconPathList.containsKey("space.racer"));
        // Icon paths are stored relative to the games root; a non-empty file shows the icon was
        // downloaded.
        assertTrue(new File(GameSettingsManager.getGamesPnRoot() + gsm.gameLocalIconPathList.get("space.racer")).length() > 0);
        // the usage record of the opening
        waitFor(() -> String.valueOf(server.state.get("gamecenter.ueip")).contains("\"n\":\"gamecenter\""));
    }

    @Test
    public void bannerListComesFromServerWithImages() throws Exception {
        MgeJSInterface js = openGameCenter(true);
        js.requestBannerList();
        waitFor(() -> count(js.getGameList(4)) == 2);
        final GameSettingsManager gsm = GameSettingsManager.getInstance();
        // the category banner (locale 2) stays out of the main banner list
        assertFalse(js.getGameList(4).contains("word.garden"));
        // Every image key needs a path before the master image is checked.
        waitFor(() -> gsm.gameLocalImgPathList.containsKey("tower.siege")
                && gsm.gameLocalImgPathList.get("tower.siege").length() == GameSettingsManager.IMGKEYS.length);
        String master = gsm.gameLocalImgPathList.get("tower.siege").getString("master_img");
        assertTrue(new File(GameSettingsManager.getGamesPnRoot() + master).length() > 0);
    }

    @Test
    public void bannerImageThatFailedIsFetchedOnTheNextRequest() throws Exception {
        MgeJSInterface js = openGameCenter(true);
        // the server fails one image the first time it is asked for
        server.handle("gamecenter.example", "/img/tower.siege/landscape", r -> server.state.put("landscape.asked", true) == null
                ? ReplacementServer.Response.status(503) : ReplacementServer.Response.bytes("image/png", new byte[] {1}));
        js.requestBannerList();
        // Waits until the image was asked for and the image download queue is empty, so the failed
        // download is over before the second request.
        waitFor(() -> server.state.containsKey("landscape.asked") && DownloadManager.getInstance().mGameIMGDownloadItemList.isEmpty());
        js.requestBannerList();
        final GameSettingsManager gsm = GameSettingsManager.getInstance();
        waitFor(() -> gsm.gameLocalImgPathList.get("tower.siege").has("landscape_img"));
    }

    @Test
    public void myGamesAndFavouritesOutliveRestart() throws Exception {
        // a player who has logged in before: each start logs in again under that name
        WgePlay.init(app);
        GameSettingsManager.getInstance().loginSucceed(app, new MgeAccount(app, "player", "pw"), false);
        MgeJSInterface js = openGameCenter(true);
        js.requestGeniusGameList();
        waitFor(() -> count(js.getGameList(1)) >= 2);
        js.requestGameDetailPage(1, "space.racer", "index");
        js.requestGameDetailPage(1, "word.garden", "index");
        js.requestChangeFavoriteList("", "{\"list\":[\"word.garden\"]}", "", "");
        // The third argument's list takes space.racer out again, which is why only word.garden is
        // expected after the restart.
        js.requestChangeMyGameList("", "", "{\"list\":[\"space.racer\"]}", "");
        // Runs the queued main-thread work so the changes are stored before the restart.
        idle();
        server.stop();
        // Nulled so openGameCenter starts a new server after setUp; the reopening without Wi-Fi
        // sends no list requests, so the lists have to come from storage.
        server = null;

        setUp();
        MgeJSInterface again = openGameCenter(false);
        // List 0 is the player's own games.
        assertEquals(1, count(again.getGameList(0)));
        assertTrue(again.getGameList(0).contains("word.garden"));
        assertTrue(again.isFavoriteGame("", "word.garden", ""));
        assertFalse(again.isFavoriteGame("", "space.racer", ""));
    }

    @Test
    public void pageAddsAGameToMyGames() throws Exception {
        MgeJSInterface js = openGameCenter(true);
        js.requestGeniusGameList();
        final GameSettingsManager gsm = GameSettingsManager.getInstance();
        waitFor(() -> gsm.gameLocalIconPathList.containsKey("space.racer"));
        js.requestChangeMyGameList("", "{\"list\":[\"space.racer\"]}", "", "");
        idle();
        assertTrue(js.getGameList(0).contains("space.racer"));
    }

    @Test
    public void guestGamesOutliveRestart() throws Exception {
        MgeJSInterface js = openGameCenter(true);
        // the guest registration has come back
        waitFor(() -> !MgeAccountManager.getInstance(app).getCurrentAccount().getUid().isEmpty());
        js.requestGeniusGameList();
        waitFor(() -> count(js.getGameList(1)) >= 2);
        // Opening a game's detail page is what puts it in the guest's own games, as the check
        // after the restart shows.
        js.requestGameDetailPage(1, "space.racer", "index");
        idle();
        setUp();
        assertTrue(openGameCenter(false).getGameList(0).contains("space.racer"));
    }

    @Test
    public void coldShortcutBoxListsLastPlayersGames() throws Exception {
        WgePlay.init(app);
        GameSettingsManager.getInstance().loginSucceed(app, new MgeAccount(app, "player", "pw"), false);
        MgeJSInterface js = openGameCenter(true);
        js.requestGeniusGameList();
        waitFor(() -> count(js.getGameList(1)) >= 2);
        js.requestGameDetailPage(1, "space.racer", "index");
        idle();
        setUp();
        // Built after the restart with no game center opened, so the grid can only be filled from
        // what was stored for the last player.
        ShortcutActivity box = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        GridView grid = box.findViewById(MResource.getIdByName(box, "id", "gamecenter_gridview"));
        waitFor(() -> grid.getAdapter().getCount() == 2);
    }

    @Test
    public void detailPageIsFilledFromTemplateAndServerData() throws Exception {
        MgeJSInterface js = openGameCenter(true);
        js.requestGeniusGameList();
        waitFor(() -> count(js.getGameList(1)) >= 2);
        js.requestGameDetailPage(1, "tower.siege", "index");
        final File dir = new File(GameSettingsManager.getGamesResRoot() + "/tower.siege/template_en_v1");
        final File page = new File(dir, "game-detail.html");
        // Waits for a value filled in from server data and for the last picture, since the page
        // and its images are written in the background.
        waitFor(() -> text(page).contains("88000 players") && new File(dir, "pic3.jpg").length() > 0);
        String html = text(page);
        assertTrue(html.contains("<span id=\"name\">Tower Siege</span>"));
        // No template placeholder may be left unfilled.
        assertFalse(html.contains("{{"));
        assertTrue(html.contains("href=\"mge://"));
    }

    @Test
    public void listRequestsWaitForWifi() throws Exception {
        // Without Wi-Fi, the list and banner requests below must neither queue downloads nor reach
        // the server.
        MgeJSInterface js = openGameCenter(false);
        js.requestGeniusGameList();
        js.requestBannerList();
        js.requestCasualGameList();
        idle();
        assertTrue(DownloadManager.getInstance().mDownloadItemList.isEmpty());
        for (ReplacementServer.Request r : server.received) {
            assertFalse(r.path, r.path.startsWith("/gamelist") || r.path.startsWith("/banner"));
        }
    }

    @Test
    public void openGameCounterIsCleanedMonthlyOnly() throws Exception {
        // The same format as the stored last_cleartime and lasttime strings.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long day = TimeUnit.DAYS.toMillis(1);
        long now = System.currentTimeMillis();
        String tenDaysAgo = f.format(new Date(now - 10 * day));
        // Last cleanup ten days ago: not due yet.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("last_cleartime", tenDaysAgo).commit();
        SQLiteDatabase db = OpenGameCounterDb.getInstance(app).getWritableDatabase();
        db.execSQL("insert into open_game_counter (packageId, lasttime) values (?, ?)", new Object[] {"old", f.format(new Date(now - 60 * day))});
        db.execSQL("insert into open_game_counter (packageId, lasttime) values (?, ?)", new Object[] {"recent", f.format(new Date(now - day))});

        // close() is where the cleanup check runs: ten days since the last one keeps both rows and
        // the stored time.
        DataManager.getInstance(app).close();
        assertEquals(2, rows());
        assertEquals(tenDaysAgo, PreferenceManager.getDefaultSharedPreferences(app).getString("last_cleartime", ""));

        // A fresh instance, so the second close checks again.
        reset(DataManager.class, "instance", null);
        // Forty days since the last cleanup makes it due: the 60-day-old row goes, the 1-day-old
        // one stays, and last_cleartime becomes the current time.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("last_cleartime", f.format(new Date(now - 40 * day))).commit();
        DataManager.getInstance(app).close();
        assertEquals(1, rows());
        // Within the last minute counts as updated just now.
        assertTrue(f.parse(PreferenceManager.getDefaultSharedPreferences(app).getString("last_cleartime", "")).getTime() > now - 60000);
    }

    @Test
    public void rankingListsComeThroughTheFormThatAnswersThem() throws Exception {
        MgeJSInterface js = openGameCenter(true);
        // The page is loaded from a local file, so its source is read from the URL's path.
        String page = text(new File(Uri.parse(web.getLastLoadedUrl()).getPath()));
        js.requestNewRankingGameList();
        waitFor(() -> count(js.getGameList("", 21, "")) >= 2);
        // The page must ask for the ranking list through the same three-argument form of
        // getGameList.
        assertTrue(page.contains("mgeJS.getGameList('', id, '')"));
    }

    @Test
    public void accountFormCallsTheBridgeAndShowsReplies() throws Exception {
        MgeJSInterface js = openGameCenter(true);
        String page = text(new File(Uri.parse(web.getLastLoadedUrl()).getPath()));
        // Each account call of the bridge must appear in the page, along with the line that shows
        // replies by method name.
        for (String call : new String[] {"mgeJS.requestRegisterAccount(", "mgeJS.requestLogin(", "mgeJS.requestChangePassword(", "textContent = method"}) {
            assertTrue(call, page.contains(call));
        }
        waitFor(() -> !MgeAccountManager.getInstance(app).getCurrentAccount().getUid().isEmpty());
        js.requestRegisterAccount("ann", "secret", "");
        // The bridge answers by loading a javascript: URL that calls set_sdk_info with the
        // method's name.
        waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:set_sdk_info('requestRegisterAccount'"));
    }

    @Test
    public void refusedLoginIsNotStoredAndChangedPasswordIs() throws Exception {
        MgeJSInterface js = openGameCenter(true);
        waitFor(() -> !MgeAccountManager.getInstance(app).getCurrentAccount().getUid().isEmpty());
        js.requestRegisterAccount("ann", "secret", "");
        waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:set_sdk_info('requestRegisterAccount'"));
        js.requestChangePassword("ann", "secret", "better", "");
        waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:set_sdk_info('requestChangePassword'"));
        // guess is neither the registered nor the changed password.
        js.requestLogin("ann", "guess", false, "");
        waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:set_sdk_info('requestLogin'"));
        // the next start logs in with what was stored
        setUp();
        openGameCenter(true);
        // The automatic login at start uses the stored name; had the refused login been stored it
        // could not succeed.
        waitFor(() -> MgeAccountManager.isLogin());
        assertEquals("ann", MgeAccountManager.getInstance(app).getCurrentAccount().getAccountName());
    }

    @Test
    public void pageLinksReachTheRunnerOfEachEngine() throws Exception {
        MgeJSInterface js = openGameCenter(true);
        js.requestGeniusGameList();
        waitFor(() -> count(js.getGameList(1)) >= 2);
        // Each engine's resource type mapped to the activity that must run it; a matched entry is
        // removed, so a repeated or unknown type makes remove return null and fail the check, and
        // the check after the loop demands all six were seen.
        Map<String, String> runners = new HashMap<>();
        runners.put("1", org.cocos2dx.javascript.AppActivity.class.getName());
        runners.put("2", LudeiGameActivity.class.getName());
        runners.put("3", MgeOnlineGameRunner.class.getName());
        runners.put("4", EgretGameActivity.class.getName());
        runners.put("5", CocosPlayGameRunnerActivity.class.getName());
        runners.put("7", LayaGameActivity.class.getName());
        ShadowApplication started = shadowOf((Application) app);
        JSONArray games = new JSONObject(js.getGameList(1)).getJSONArray("gamelists");
        for (int i = 0; i < games.length(); i++) {
            JSONObject g = games.getJSONObject(i);
            assertTrue(g.getString("orientation").matches("landscape|portrait"));
            // The link the page builds for a game; the query carries package, resource type, list
            // type and origin.
            String url = "http://games.example/?package_id=" + g.getString("package_id") + "&resource_type="
                    + g.getString("resource_type") + "&gamelist_type=1&from=index";
            web.getWebViewClient().shouldOverrideUrlLoading(MgeWebViewActivity.mWebView,
                    "mge://" + Base64.encodeToString(url.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP));
            // Handling the link starts MgeActivity; building it with that intent lets it start the
            // game's runner.
            Robolectric.buildActivity(MgeActivity.class, started.getNextStartedActivity()).setup();
            // A one-element array, because the lambda below cannot assign a local variable.
            final Intent[] run = new Intent[1];
            waitFor(() -> (run[0] = started.getNextStartedActivity()) != null);
            assertEquals(runners.remove(g.getString("resource_type")), run[0].getComponent().getClassName());
        }
        assertTrue(runners.isEmpty());
    }

    @Test
    public void pageLinkWithoutQueryIsReported() throws Exception {
        openGameCenter(true);
        web.getWebViewClient().shouldOverrideUrlLoading(MgeWebViewActivity.mWebView,
                "mge://" + Base64.encodeToString("http://games.example/".getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP));
        Intent link = shadowOf((Application) app).getNextStartedActivity();
        // A link whose URL has no query makes MgeActivity finish at once.
        assertTrue(Robolectric.buildActivity(MgeActivity.class, link).setup().get().isFinishing());
    }

    /** The browser's dial route, then the page as the activity shows it; returns the page's bridge. */
    private MgeJSInterface openGameCenter(boolean wifi) throws Exception {
        if (server == null) {
            server = ReplacementServer.start();
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The Wi-Fi network reads as connected or disconnected to match wifi; the list requests
        // depend on it.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, wifi, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
        // The dial URL must be accepted and must start the game center activity.
        assertTrue(WgePlay.openGameCenter(browser, "mx://game_center"));
        Intent started = shadowOf(browser).getNextStartedActivity();
        final MgeWebViewActivity center = Robolectric.buildActivity(MgeWebViewActivity.class, started).setup().get();
        // The WebView may appear after setup has returned, hence the wait.
        waitFor(() -> center.findViewById(MResource.getIdByName(center, "id", "webview")) != null);
        web = shadowOf((WebView) center.findViewById(MResource.getIdByName(center, "id", "webview")));
        // Registered under the same name the page script uses.
        return (MgeJSInterface) web.getJavascriptInterface("mgeJS");
    }

    private int rows() {
        android.database.Cursor c = OpenGameCounterDb.getInstance(app).getReadableDatabase()
                .rawQuery("select count(*) from open_game_counter", null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /**
     * Gives 0 for anything that does not parse, such as a list not loaded yet, so waitFor
     * conditions can poll it.
     */
    private static int count(String list) {
        try {
            return new JSONObject(list).getJSONArray("gamelists").length();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A missing file or a failed read both give an empty string.
     */
    private static String text(File f) {
        String s = f.exists() ? GameSettingsManager.readJSONFromFile(f) : null;
        return s == null ? "" : s;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails after 20 seconds; each round runs pending main-looper work, then sleeps 20 ms for
     * background threads.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            Thread.sleep(20);
        }
    }

    /**
     * Sets a static field; the null target in set works only for static fields.
     */
    private static void reset(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
