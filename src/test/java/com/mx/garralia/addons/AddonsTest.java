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

import java.util.Map;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class AddonsTest {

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
        install("com.other.app", "Other", 1);
        ReplacementServer server = ReplacementServer.start();
        try {
            // the server offers a newer Beta
            @SuppressWarnings("unchecked")
            Map<String, JSONObject> offered = (Map<String, JSONObject>) server.state.get("ads.addons");
            offered.put("com.mx.app.beta", new JSONObject().put("package", "com.mx.app.beta")
                    .put("title", "Beta").put("version", "1.6").put("version_code", 6));
            AddonManager.getInstance().loadServerAddons();
        } finally {
            server.stop();
        }
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mx://addons/installed"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MxExistsAddonsClientView page = (MxExistsAddonsClientView) activity.getViewManager().getCurrentView();
        ListView list = (ListView) page.getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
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
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.two")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(added[0]);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.mx.app.gamma")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.mx.app.gamma", added[0]);
        assertEquals("Gamma", AddonRegistry.getLauncher("com.mx.app.gamma").getInfo().getTitle());
        assertTrue(AddonRegistry.findByPackage("com.other.two") == null);
    }
}
