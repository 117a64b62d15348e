/*
 * Robolectric tests for the version check. UpdateManager and ResourceManager fetch the server
 * config from a ReplacementServer whose state sets the advertised version, changelog and APK
 * bytes. The test's receiver is registered on LocalBroadcaster for the VERSION_UPDATE action; it
 * stores the intent and hands that action to UpdateManager, which shows the dialog. Tests then
 * read the latest AlertDialog's message or positive button. Setup starts the server, builds an
 * activity, initialises both managers with it, then registers the receiver. Teardown unregisters
 * the receiver before stopping the server.
 */
package com.mx.garralia.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.mx.braretro.ActionReceiver;
import com.mx.braretro.LocalBroadcaster;
import com.mx.garralia.AppConfig;
import com.mx.garralia.R;
import com.mx.garralia.ResourceManager;
import com.mx.garralia.preferences.BrowserSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

    private ReplacementServer server;
    private Activity activity;
    /**
     * One-slot holder written by the receiver and read by awaitAction. Each test gets a new
     * instance, so it starts as null.
     */
    private final Intent[] got = new Intent[1];

    /** Stands for the main activity's receiver of the version check's action. */
    private final ActionReceiver receiver = new ActionReceiver() {
        @Override
        public void onReceiveAction(Context context, Intent intent) {
            // Every delivered intent is recorded, but only VERSION_UPDATE is forwarded to
            // UpdateManager.
            got[0] = intent;
            if ("com.mx.action.VERSION_UPDATE".equals(intent.getAction())) {
                UpdateManager.getInstance().handleVersionCheckIntent(activity, intent);
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceManager.getInstance().init(activity);
        UpdateManager.getInstance().init(activity);
        LocalBroadcaster.getInstance().register("com.mx.action.VERSION_UPDATE", receiver);
    }

    @After
    public void tearDown() {
        LocalBroadcaster.getInstance().unregister(receiver);
        server.stop();
    }

    private Intent awaitAction() throws InterruptedException {
        // Up to 200 rounds of 50 ms sleep, each advancing the looper clock by 500 ms. A post
        // delayed by 5 s therefore fires in about ten rounds.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertNotNull("no action from the server config", got[0]);
        return got[0];
    }

    private String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Fails if no dialog was shown. The message is read through the dialog's shadow.
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void aNewerVersionOnTheServerIsOffered() throws Exception {
        // One above the build's versionCode, so the server's version counts as newer.
        server.state.put("config.version", AppConfig.versionCode + 1);
        server.state.put("config.changelog", "Faster pages");
        UpdateManager.getInstance().checkForUpdate(activity);
        assertEquals(true, awaitAction().getBooleanExtra("has_new_version", false));
        assertEquals("Faster pages", dialogMessage());
        // The offered version is also stored under "new_version".
        assertEquals(AppConfig.versionCode + 1, BrowserSettings.getInstance().getInt("new_version", 0));
    }

    @Test
    public void theSameVersionIsReportedCurrent() throws Exception {
        server.state.put("config.version", AppConfig.versionCode);
        UpdateManager.getInstance().checkForUpdate(activity);
        // Reading with a default of true means a missing extra also fails the check.
        assertEquals(false, awaitAction().getBooleanExtra("has_new_version", true));
        assertEquals(activity.getString(R.string.no_new_version_prompt), dialogMessage());
    }

    @Test
    public void theStartCheckDownloadsANewVersionOnWifiAndThenOffersToInstallIt() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as connected Wi-Fi before the start check runs.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        int version = AppConfig.versionCode + 1;
        server.state.put("config.version", version);
        server.state.put("config.changelog", "Faster pages");
        // These four bytes are served as the APK and compared byte for byte with the downloaded
        // file.
        server.state.put("config.apk", new byte[] {'P', 'K', 3, 4});
        // The start-time config fetch, as opposed to a manual checkForUpdate. Its action carries
        // "upd_chk_man" false.
        ResourceManager.getInstance().fetchConfig(AppConfig.updateUrl, true, AppConfig.getLanguage());
        assertEquals(false, awaitAction().getBooleanExtra("upd_chk_man", true)); // 5 s after the check
        String apk = null;
        // Polls up to about 10 s for the file path stored under "update_" plus the new version
        // code.
        for (int i = 0; i < 200 && apk == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            apk = BrowserSettings.getInstance().getString("update_" + version, null);
        }
        assertArrayEquals(new byte[] {'P', 'K', 3, 4}, Files.readAllBytes(new File(apk).toPath()));

        // With the APK already downloaded, a manual check offers to install it. The positive
        // button reads update_install.
        UpdateManager.getInstance().checkForUpdate(activity);
        assertEquals("Faster pages", dialogMessage());
        assertEquals(activity.getString(R.string.update_install),
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
