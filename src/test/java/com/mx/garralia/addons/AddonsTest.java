/*
 * Tests how the browser handles add-on apps: the installed list, package-added broadcasts and
 * installing from the market page. install registers a fake package with Robolectric's package
 * manager. Only packages named com.mx.app.* are expected to appear as add-ons. Offers come from
 * the "ads.addons" map of a ReplacementServer and are loaded while it runs. waitFor polls the main
 * looper for up to 15 s of wall time.
 */
package com.mx.garralia.addons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.braretro.ActionReceiver;
import com.mx.braretro.LocalBroadcaster;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class AddonsTest {

    /**
     * versionName is "1." followed by the code, so Beta at version 5 shows as "v1.5".
     */
    private static void install(String packageName, String label, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1." + versionCode;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void installedPageListsEveryAddonThenTheFooterAndNewOnesArePassedOn() throws Exception {
        install("com.mx.app.alpha", "Alpha", 3);
        install("com.mx.app.beta", "Beta", 5);
        // This package is not an add-on, so the list holds only Alpha, Beta and the footer.
        install("com.other.app", "Other", 1);
        ReplacementServer server = ReplacementServer.start();
        try {
            // the server offers a newer Beta
            @SuppressWarnings("unchecked")
            Map<String, JSONObject> offered = (Map<String, JSONObject>) server.state.get("ads.addons");
            offered.put("com.mx.app.beta", new JSONObject().put("package", "com.mx.app.beta")
                    .put("title", "Beta").put("version", "1.6").put("version_code", 6));
            // The server's Beta at version code 6 is newer than the installed 5. That makes Beta's
            // status icon visible, while Alpha, which has no offer, keeps it hidden.
            AddonManager.getInstance().loadServerAddons();
        } finally {
            server.stop();
        }
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mx://addons/installed"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MxExistsAddonsClientView page = (MxExistsAddonsClientView) activity.getViewManager().getCurrentView();
        ListView list = (ListView) page.getChildAt(0);
        // The count of 3 is made up of two add-on rows plus the footer.
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is Beta, the last add-on row before the footer at position 2.
        View last = list.getAdapter().getView(1, null, list);
        assertEquals("Beta", ((TextView) last.findViewById(R.id.addon_name)).getText().toString());
        assertEquals("v1.5", ((TextView) last.findViewById(R.id.addon_description)).getText().toString());
        assertEquals(View.VISIBLE, last.findViewById(R.id.addon_status_icon).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.addon_status_icon).getVisibility());
        View footer = list.getAdapter().getView(2, null, list);
        assertEquals(activity.getString(R.string.addon_list_footer),
                ((TextView) ((android.view.ViewGroup) footer).getChildAt(0)).getText().toString());

        // a package added later: only an add-on is passed on, and the registry finds it
        Context app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous receiver pass the package name back to the test.
        final String[] added = {null};
        LocalBroadcaster.getInstance().register("com.mx.garralia.addon.PACKAGE_ADDED", new ActionReceiver() {
            @Override
            public void onReceiveAction(Context context, Intent intent) {
                added[0] = intent.getStringExtra("package");
            }
        });
        assertNull(AddonRegistry.lookup("com.mx.app.gamma"));
        install("com.mx.app.gamma", "Gamma", 1);
        install("com.other.two", "Two", 1);
        // A package outside com.mx.app. is not passed on, so added[0] stays null.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.two")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(added[0]);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.mx.app.gamma")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.mx.app.gamma", added[0]);
        assertEquals("Gamma", AddonRegistry.getLauncher("com.mx.app.gamma").getInfo().getTitle());
        assertTrue(AddonRegistry.findByPackage("com.other.two") == null);
    }

    @Test
    public void marketInstallDownloadsThePackageForTheSystemInstaller() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            @SuppressWarnings("unchecked")
            Map<String, JSONObject> offered = (Map<String, JSONObject>) server.state.get("ads.addons");
            offered.put("com.mx.app.delta", new JSONObject().put("package", "com.mx.app.delta")
                    .put("title", "Delta").put("version", "2.0").put("version_code", 2));
            ActivityController<MxBrowserActivity> controller = Robolectric.buildActivity(MxBrowserActivity.class).setup();
            // Offers are fetched in the background at startup, so the test waits for serverAddons
            // to fill before it opens the market page.
            waitFor(() -> !AddonManager.getInstance().serverAddons.isEmpty());
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mx://addons/market")));
            shadowOf(Looper.getMainLooper()).idle();
            MxBrowserActivity activity = controller.get();
            MxExistsAddonsClientView page = (MxExistsAddonsClientView) activity.getViewManager().getCurrentView();
            ListView list = (ListView) page.getChildAt(0);
            // Delta is the only offer, so it is row 0.
            list.getAdapter().getView(0, null, list).findViewById(R.id.addon_button_launch).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // the bar offers the download; its button hands the package to the system installer
            ViewGroup content = (ViewGroup) activity.getMainFrame().findViewById(R.id.browser_content);
            // The bar is taken to be the last child added to the browser content.
            ViewGroup bar = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
            assertEquals("Delta 2.0 is ready to download", ((TextView) bar.getChildAt(0)).getText().toString());
            // Child 1 of the bar is its download button.
            bar.getChildAt(1).performClick();
            final Intent[] started = {null};
            // The assignment inside the lambda keeps the started intent, and polling stops once
            // there is one.
            waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, started[0].getAction());
            assertEquals("application/vnd.android.package-archive", started[0].getType());
            // Opening the data path as a zip that holds AndroidManifest.xml shows that a real
            // package file was downloaded.
            try (ZipFile apk = new ZipFile(started[0].getData().getPath())) {
                assertTrue(apk.getEntry("AndroidManifest.xml") != null);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Unlike PageHelpersTest.await, this runs only what is due without moving the looper clock
     * forward, and it fails with "timed out" after 15 s of wall time.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
