package com.calsano.mge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calsano.mge.DownloadManager.DownloadType;
import com.calsano.shortcut.ShortcutActivity;
import com.cyledor.cocosplay.tiny.CocosPlayTiny;
import com.mx.garralia.R;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

/** mge:// links start the game runners; SDK, plugin, accounts, payment, shortcut box. */
@RunWith(RobolectricTestRunner.class)
public class GameLaunchTest {
    private ReplacementServer server;
    private Application app;

    /**
     * Runs before each test, and the order matters: WgePlay.init needs the application, and the
     * list must be loaded before any launch looks up a package_id. In these tests resource_type
     * picks the runner: 3 gives MgeOnlineGameRunner, 4 EgretGameActivity, 7 LayaGameActivity, 5
     * CocosPlayGameRunnerActivity, 2 LudeiGameActivity and 1 the cocos2d AppActivity.
     */
    @Before
    public void setUp() throws Exception {
        // Started first because runners fetch plugins, SDKs and packages from it during the tests;
        // tearDown stops it again even after tests that already stopped it.
        server = ReplacementServer.start();
        app = RuntimeEnvironment.getApplication();
        WgePlay.init(app);
        JSONArray games = new JSONArray()
                .put(game("web.run~", "3", "landscape").put("online_url", "http://gamecenter.example/play/h5.run/"))
                .put(game("egret.run", "4", "landscape").put("online_url", "http://games.example/egret/").put("appid", "4242"))
                .put(game("laya.run", "7", "portrait").put("online_url", "http://games.example/laya/"))
                .put(game("cocosplay.run", "5", "portrait"))
                .put(game("ludei.run", "2", "portrait").put("online_url", "http://games.example/ludei/"))
                .put(game("cocos2d.run", "1", "landscape").put("support_sdk", "1.0.4")
                        .put("download_url", "http://packages.example/games/cocos2d.run.zip"));
        // no list version: the list is not shown on a game-center page here
        GameSettingsManager.getInstance().Init(new JSONObject().put("version", "").put("gamelists", games).toString(),
                DownloadType.GAME_LIST);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the fields each list entry shares, with both names set to the id; that is why the
     * shortcut box test finds a cell whose text equals the package_id. Callers add the URLs and
     * ids one runner needs.
     */
    private static JSONObject game(String id, String type, String orientation) throws Exception {
        return new JSONObject().put("package_id", id).put("zh_name", id).put("en_name", id).put("version", "1.0")
                .put("resource_type", type).put("orientation", orientation);
    }

    /** The link the game-center page gives: mge:// and the Base64 (URL-safe) of the game URL. */
    private static String link(String query) {
        // Only URL_SAFE is passed, so + and / become - and _, while padding and a trailing line
        // break stay in the encoded text; the whole URL is encoded, host included.
        byte[] url = ("http://games.example/?" + query).getBytes();
        return "mge://" + android.util.Base64.encodeToString(url, android.util.Base64.URL_SAFE);
    }

    private static Activity open(Class<? extends Activity> type, Intent intent) {
        // Runs create, start and resume in order, so whatever onCreate started, such as a runner
        // intent, can be read from the shadow of the returned activity.
        return Robolectric.buildActivity(type, intent).create().start().resume().get();
    }

    /** Opens MgeActivity on the link; the runner intent it started, or null. */
    private Intent launch(String query) {
        // getNextStartedActivity pops the first intent started so far, so null means nothing was
        // started by the time resume returned; runners started later on a callback need await
        // instead, as in the ludei and cocos2d tests.
        Activity a = open(MgeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link(query))));
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Polls up to 800 times with 25 ms sleeps, about 20 seconds, idling the main looper before
     * each check so callbacks posted from worker threads get to run. Checks of a condition return
     * true or null, because any non-null value, false included, ends the wait.
     */
    private static <T> T await(Callable<T> check) throws Exception {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = check.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    private static String contentText(Activity a) {
        // Reads the first child of the content frame; a view that is not a TextView, such as a
        // loading view still in place, gives null, so await keeps polling until a text view is the
        // first child.
        View v = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    @Test
    public void h5LinkStartsWebViewRunner() {
        // The loaded URL comes from the list entry's online_url, not from the link, and landscape
        // comes from the entry's orientation.
        Intent run = launch("package_id=web.run~&resource_type=3&gamelist_type=1&from=center");
        assertEquals(MgeOnlineGameRunner.class.getName(), run.getComponent().getClassName());
        MgeOnlineGameRunner runner = (MgeOnlineGameRunner) open(MgeOnlineGameRunner.class, run);
        assertEquals("http://gamecenter.example/play/h5.run/", shadowOf(runner.webView).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, runner.getRequestedOrientation());
        // a bare flag among the parameters is passed over
        run = launch("fullscreen&package_id=web.run~&resource_type=3&gamelist_type=1&from=center");
        assertEquals(MgeOnlineGameRunner.class.getName(), run.getComponent().getClassName());
    }

    @Test
    public void egretLinkStartsRuntimeWithOptionsAndBridges() throws Exception {
        Intent run = launch("package_id=egret.run&resource_type=4&gamelist_type=1&from=center");
        EgretGameActivity egret = (EgretGameActivity) open(EgretGameActivity.class, run);
        assertEquals("http://games.example/egret/", egret.engine.getOptions().get("egret.runtime.loaderUrl"));
        assertEquals("4242", egret.engine.getOptions().get("egret.runtime.gameId"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, egret.getRequestedOrientation());
        // One-element arrays give the callbacks somewhere to store a reply, since lambdas can only
        // capture effectively final variables.
        final JSONObject[] told = new JSONObject[1];
        // The reply is read at once with no await, so the runner answers this bridge call
        // synchronously with status 0.
        egret.engine.callNest("user", "isSupport", new JSONObject(), r -> told[0] = r);
        assertEquals(0, told[0].getInt("status"));

        // payment: the billing stand-in answers unpaid and the game is told so
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        // Set before the pay call, so that whatever the payment code reads from the running tasks
        // shows EgretGameActivity on top.
        top.topActivity = new ComponentName(app, EgretGameActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // service_id joins egret with the entry's appid 4242, and pay_fee 100 must reach the
        // billing intent unchanged as its pay_fee extra.
        JSONObject order = new JSONObject().put("uid", "1").put("cp_id", "cp").put("service_id", "egret4242")
                .put("pay_fee", "100").put("goods_id", "g1").put("game_name", "egret.run").put("item_name", "gems")
                .put("lock", false).put("params", "");
        final JSONObject[] paid = new JSONObject[1];
        egret.engine.callNest("iap", "pay", order, r -> paid[0] = r);
        // Read from the application's shadow, not the runner's, and polled, because the billing
        // intent is started on the application and only after the call returns.
        Intent pay = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("com.calsano.mge.MgePaymentActivity", pay.getComponent().getClassName());
        assertEquals("100", pay.getStringExtra("pay_fee"));
        open(MgePaymentActivity.class, pay);
        // The game's callback fires only after MgePaymentActivity opens and answers, hence await;
        // the unreadable-order test expects the same -2.
        assertEquals(-2, await(() -> paid[0]).getInt("result"));
    }

    @Test
    public void unreadableEgretOrderIsReportedFailed() throws Exception {
        Intent run = launch("package_id=egret.run&resource_type=4&gamelist_type=1&from=center");
        EgretGameActivity egret = (EgretGameActivity) open(EgretGameActivity.class, run);
        final JSONObject[] told = new JSONObject[1];
        // no uid, goods or price: billing is never opened
        egret.engine.callNest("iap", "pay", new JSONObject().put("pay_fee", "100"), r -> told[0] = r);
        // The refusal also arrives asynchronously; the null check that follows shows no billing
        // intent was queued on the application.
        assertEquals(-2, await(() -> told[0]).getInt("result"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ludeiLinkStartsCocoonJsView() throws Exception {
        String query = "package_id=ludei.run&resource_type=2&gamelist_type=1&from=center";
        Activity a = open(MgeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link(query))));
        // Unlike launch, this polls for the runner intent, allowing MgeActivity to start it after
        // resume has returned.
        Intent run = await(() -> shadowOf(a).getNextStartedActivity());
        final Activity ludei = open(LudeiGameActivity.class, run);
        // Read with no wait, so the Ludei runner sets its text during create; the text joins a
        // fixed label with the entry's online_url.
        assertEquals("CocoonJS game: http://games.example/ludei/", contentText(ludei));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ludei.getRequestedOrientation());
    }

    @Test
    public void cocos2dLinkUnzipsAssetsFetchesEngineAndStartsIt() throws Exception {
        // the game's own files come from its package on the server; the shipped raw adds the engine folders
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The assets folder under the static mGamesResRoot is expected as the first resource path
        // handed to the engine.
        String assets = MgeActivity.mGamesResRoot + "/cocos2d.run/assets/";
        // a device that has never had the game (the card's folder outlives a run)
        com.mx.calnovan.FileUtils.delete(MgeActivity.mGamesResRoot + "/cocos2d.run");
        // resource_type 1 makes MgeActivity fetch the entry's download_url zip from the server and
        // unpack it before starting the engine, so the intent is awaited.
        Activity a = open(MgeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(link("package_id=cocos2d.run&resource_type=1&gamelist_type=1&from=center"))));
        Intent engine = await(() -> shadowOf(a).getNextStartedActivity());
        assertEquals(org.cocos2dx.javascript.AppActivity.class.getName(), engine.getComponent().getClassName());
        // Index 0 is the game's assets folder, which must now hold a non-empty index.html from the
        // zip; index 1 must exist as a directory.
        String[] paths = engine.getStringArrayExtra("mxResPathArr");
        assertEquals(assets, paths[0]);
        assertTrue(new File(assets, "index.html").length() > 0);
        assertTrue(new File(paths[1]).isDirectory());
        assertEquals("landscape", engine.getStringExtra("orientation"));
        // The engine library's file name carries the entry's support_sdk value 1.0.4, giving
        // libmgejs.1.0.4.so.
        assertTrue(new File(engine.getStringExtra("enginePath")).getName().equals("libmgejs.1.0.4.so"));
    }

    @Test
    public void layaLinkStartsPluginWithGameUrl() throws Exception {
        Intent run = launch("package_id=laya.run&resource_type=7&gamelist_type=1&from=center");
        // The Option extra holds the key url and the entry's online_url, joined by a comma and
        // ended by a semicolon.
        assertEquals("url,http://games.example/laya/;", run.getStringExtra("Option"));
        final Activity laya = open(LayaGameActivity.class, run);
        // The Laya runner fills its content only once its plugin is ready, so contentText is
        // polled until a text view is the first child.
        assertEquals("Laya game: http://games.example/laya/", await(() -> contentText(laya)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, laya.getRequestedOrientation());
    }

    @Test
    public void installedLayaPluginStartsWhileItsServerIsDown() throws Exception {
        Intent run = launch("package_id=laya.run&resource_type=7&gamelist_type=1&from=center");
        // The first run installs the plugin while the server is up; the second, opened after the
        // stop, must still show the game from the installed plugin.
        final Activity first = open(LayaGameActivity.class, run);
        await(() -> contentText(first));
        server.stop(); // offline: the plugin's info cannot be fetched
        final Activity again = open(LayaGameActivity.class, run);
        assertEquals("Laya game: http://games.example/laya/", await(() -> contentText(again)));
    }

    @Test
    public void layaPluginThatCannotBeFetchedEndsItsLoading() throws Exception {
        Intent run = launch("package_id=laya.run&resource_type=7&gamelist_type=1&from=center");
        server.stop(); // offline before the plugin was ever installed
        // With no installed plugin and no server, the GameLoadingView shown first must end up GONE
        // rather than stay visible; the check maps false to null so await keeps waiting.
        final Activity laya = open(LayaGameActivity.class, run);
        final View loading = ((ViewGroup) laya.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(loading instanceof GameLoadingView);
        await(() -> loading.getVisibility() == View.GONE ? true : null);
    }

    @Test
    public void cocosPlaySdkIsDownloadedOnceThenReused() throws Exception {
        String query = "package_id=cocosplay.run&resource_type=5&gamelist_type=1&from=center";
        // Two launches of the same game: the first must fetch the SDK jar under the server's /sdk/
        // path and the second reuse it, so exactly one such request is counted.
        for (int i = 0; i < 2; i++) {
            Activity a = open(MgeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link(query))));
            Intent run = await(() -> shadowOf(a).getNextStartedActivity());
            assertEquals(CocosPlayGameRunnerActivity.class.getName(), run.getComponent().getClassName());
            assertEquals("cocosplay.run", run.getStringExtra(CocosPlayGameRunnerActivity.EXTRA_GAME_KEY));
        }
        assertTrue(new File(CocosPlayTiny.getCocosPlaySDKPath()).getName().equals("libcocosplay_1.jar"));
        int jars = 0;
        for (ReplacementServer.Request r : server.received) {
            jars += r.path.startsWith("/sdk/") ? 1 : 0;
        }
        assertEquals(1, jars);
    }

    @Test
    public void brokenLinkShowsError() {
        // With no package_id nothing is started, and a toast with the game_not_found string is
        // shown instead.
        assertNull(launch("resource_type=3&gamelist_type=1&from=center"));
        assertEquals(app.getString(R.string.game_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortcutBoxListsMyGamesAndTapStartsIt() throws Exception {
        // Gives the game an icon path for the box to show; the launch that follows puts web.run~
        // among the games the box lists.
        GameSettingsManager.getInstance().gameLocalIconPathList.put("web.run~", "/page/web.run~/icon.png");
        launch("package_id=web.run~&resource_type=3&gamelist_type=1&from=center");
        Activity box = open(ShortcutActivity.class, new Intent());
        final GridView grid = box.findViewById(R.id.gamecenter_gridview);
        ViewGroup cell = await(() -> {
            // Index 0 is skipped, so the first cell is not a game; in each cell child 1 is the
            // name text and child 0 the clickable icon.
            for (int i = 1; i < grid.getAdapter().getCount(); i++) {
                ViewGroup c = (ViewGroup) grid.getAdapter().getView(i, null, grid);
                if (((TextView) c.getChildAt(1)).getText().toString().equals("web.run~")) {
                    return c;
                }
            }
            return null;
        });
        cell.getChildAt(0).performClick();
        Intent open = shadowOf(box).getNextStartedActivity();
        // The box starts MgeActivity with this action; opening it through MgeActivityOf shows the
        // runner intent, whose url extra is the entry's online_url.
        assertEquals("com.open.game.shortcutbox", open.getAction());
        Intent run = shadowOf(MgeActivityOf(open)).getNextStartedActivity();
        assertEquals("http://gamecenter.example/play/h5.run/", run.getStringExtra("url"));
    }

    @Test
    public void shortcutBoxHasLauncherEntry() {
        // Resolves this package's launcher activities and keeps the one whose class is
        // ShortcutActivity; null means the box has no launcher entry.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Intent box = null;
        for (android.content.pm.ResolveInfo r : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (r.activityInfo.name.equals(ShortcutActivity.class.getName())) {
                box = new Intent(main).setClassName(app, r.activityInfo.name);
            }
        }
        assertNotNull(box);
        assertNotNull(open(ShortcutActivity.class, box).findViewById(R.id.gamecenter_gridview));
    }

    /**
     * Opens MgeActivity on an intent from the shortcut box, as launch does for a link.
     */
    private static Activity MgeActivityOf(Intent intent) {
        return open(MgeActivity.class, intent);
    }

    @Test
    public void registerAndLoginAreSavedAndWrongPasswordIsRefused() throws Exception {
        MgeAccountManager m = MgeAccountManager.getInstance(app);
        // Passwords are passed already hashed with MDUtils.shaString; the wrong password below is
        // simply the hash of another word.
        String pw = MDUtils.shaString("secret");
        // Result 1 means the account was created; loginSucceed then stores it in loginAccountList
        // under its name.
        assertEquals(1, run(m, new MgeAccount(app, "ann", pw), MgeAccountTaskType.CREATE_ACCOUNT).getInt("result"));
        m.loginSucceed();
        assertNotNull(GameSettingsManager.getInstance().loginAccountList.get("ann"));
        JSONObject ok = run(m, new MgeAccount(app, "ann", pw), MgeAccountTaskType.LOGIN);
        assertEquals(m.getCurrentAccount().getUid(), ok.getString("uid"));
        assertTrue(MgeAccountManager.isLogin());
        // Same name with another hash: refused with result 0 and the info text checked below.
        JSONObject refused = run(m, new MgeAccount(app, "ann", MDUtils.shaString("guess")), MgeAccountTaskType.LOGIN);
        assertEquals(0, refused.getInt("result"));
        assertEquals("wrong account or password", refused.getString("info"));
    }

    /**
     * Sets the account on the manager, then runs a task of the given type. Success and failure
     * land in the same slot, so callers tell them apart only by the result field; await polls
     * until the listener has been called.
     */
    private static JSONObject run(MgeAccountManager m, MgeAccount account, int type) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        m.setAccount(account);
        m.runTask(new MgeAccountTask(type), new AccountListener() {
            @Override
            public void onSuccess(JSONObject r) {
                reply[0] = r;
            }

            @Override
            public void onFailure(JSONObject r) {
                reply[0] = r;
            }
        });
        return await(() -> reply[0]);
    }
}
