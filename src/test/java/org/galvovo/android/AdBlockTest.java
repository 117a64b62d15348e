/*
 * Walks the ad blocker through its stages: a first run where the setting is written as off and no
 * web view is proxied, then enabling it and starting the proxy service and engine, then turning
 * filtering off again. At each step the test checks whether a web view gets the proxy.
 */
package org.galvovo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.mx.garralia.preferences.BrowserSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdBlockTest {

    /** The proxy the engine sets is process-wide: later tests must not go through it. */
    @After
    public void clearProxy() {
        for (String p : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(p);
        }
    }

    @Test
    public void toggleStartsTheProxyAndTurnsFilteringOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BrowserSettings.getInstance().setAppContext(app);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The preference key comes from a string resource, so the test reads the same key that
        // loadAdBlockJNI writes on first run.
        String key = app.getString(R.string.pref_adblock_plus);
        BrowserAdBlocker blocker = BrowserAdBlocker.getInstance();
        // first run: the setting is written as off, and no view is proxied
        blocker.loadAdBlockJNI(app);
        assertTrue(prefs.contains(key));
        WebView view = new WebView(app);
        assertFalse(blocker.setWebViewProxy(view));

        ProxyService service = Robolectric.buildService(ProxyService.class).create().get();
        // Robolectric hands this binder to any bindService call for ProxyService, so the blocker's
        // connection can complete.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ProxyService.class),
                service.onBind(new Intent()));
        prefs.edit().putBoolean(key, true).commit();
        blocker.loadAdBlockJNI(app);
        // the engine's native part exists for ARM only: this test runs as such a device
        Field compatible = BrowserAdBlocker.class.getDeclaredField("mSystemCompatible");
        compatible.setAccessible(true);
        compatible.setBoolean(blocker, true);
        // With the setting on and the flag forced, this starts ProxyService and turns filtering on
        // at once, before the service connects.
        blocker.tryToStart(app);
        assertEquals(ProxyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(GalvoVo.getInstance().filteringEnabled);
        // a view made before the engine runs waits for it
        assertFalse(blocker.setWebViewProxy(view));
        // Idling delivers the service connection, which sets mServiceConnected.
        ShadowLooper.idleMainLooper();
        assertTrue(blocker.mServiceConnected);
        blocker.startEngine();
        // After the engine starts, the last port it reports is 2020.
        assertEquals(2020, blocker.getLastPort());

        blocker.setFilteringEnabled(false);
        assertFalse(GalvoVo.getInstance().filteringEnabled);
        // With filtering off, the view is again left without the proxy, even though the engine
        // ran.
        assertFalse(blocker.setWebViewProxy(view));
    }
}
