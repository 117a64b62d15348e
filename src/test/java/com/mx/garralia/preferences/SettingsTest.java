package com.mx.garralia.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mx.garralia.AppConfig;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.R;
import com.mx.garralia.multiplesdk.MxWebClientView;
import com.mx.garralia.update.UpdateManager;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.LocalBroadcaster;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // the settings object outlives the test's application (it keeps the first context it gets)
        BrowserSettings.getInstance().setAppContext(app);
    }

    private BrowserPreferencesPage open(Class<?> fragment) {
        Intent intent = new Intent(app, BrowserPreferencesPage.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment.getName());
        BrowserPreferencesPage page = Robolectric.buildActivity(BrowserPreferencesPage.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** A tap on the preference's row of its screen. */
    private static void click(Preference preference) {
        PreferenceGroup root = preference.getParent();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        ListAdapter rows = ((PreferenceScreen) root).getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == preference) {
                ((PreferenceScreen) root).onItemClick(null, null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An open web tab of the browser. */
    private WebView openTab() {
        MxBrowserActivity browser = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        return new MxWebClientView(browser, browser).getWebView();
    }

    @Test
    public void browserCommandOpensHeadersThatLeadToScreensListingTheirPreferences() {
        MxBrowserActivity browser = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        browser.handleCommand(32996, null); // MxBrowserActivity.COMMAND_SETTINGS
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(BrowserPreferencesPage.class.getName(), next.getComponent().getClassName());
        BrowserPreferencesPage page = Robolectric.buildActivity(BrowserPreferencesPage.class, next).setup().get();
        assertEquals(6, page.getListAdapter().getCount());
        Object[][] screens = { { MxFragment$PageFragment.class, "enable_javascript" },
                { MxFragment$PageDisplaysFragment.class, app.getString(R.string.Setting_Default_TextSize) },
                { MxFragment$SafetyFragment.class, "accept_cookies" },
                { MxFragment$AdBlockFragment.class, app.getString(R.string.ADB_KEY) },
                { MxFragment$SuperOptionsFragment.class, app.getString(R.string.HOMEPAGE_KEY) },
                { MxFragment$AboutFragment.class, "browser_check_update" } };
        for (Object[] screen : screens) {
            page = open((Class<?>) screen[0]);
            assertNotNull(screen[1] + "", page.currentPreferences.findPreference((String) screen[1]));
        }
    }

    @Test
    public void firstStartStoresDefaultsAndListsShowTheirValue() {
        // BrowserSettings.init at the app's start decides the sync type once
        assertTrue(prefs.contains("sync_type"));
        assertFalse(prefs.contains("load_images"));
        BrowserPreferencesPage page = open(MxFragment$PageFragment.class);
        assertTrue(prefs.getBoolean("load_images", false));
        String textSize = app.getString(R.string.Setting_Default_TextSize);
        assertEquals("Normal", prefs.getString(textSize, null));
        assertEquals("Normal", page.currentPreferences.findPreference(textSize).getSummary());
    }

    @Test
    public void checkBoxChangesTheOpenTab() {
        WebView tab = openTab();
        BrowserPreferencesPage page = open(MxFragment$PageFragment.class);
        assertTrue(tab.getSettings().getJavaScriptEnabled());
        click(page.currentPreferences.findPreference("enable_javascript"));
        assertFalse(prefs.getBoolean("enable_javascript", true));
        assertFalse(tab.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void userAgentChosenInTheListReachesTheTab() {
        WebView tab = openTab();
        BrowserPreferencesPage page = open(MxFragment$PageFragment.class);
        click(page.currentPreferences.findPreference("ua_type"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(android.R.id.list);
        list.performItemClick(null, 1, 1);
        String android = app.getResources().getStringArray(R.array.userAgents)[1];
        assertEquals(android, prefs.getString("ua_type", null));
        assertTrue(tab.getSettings().getUserAgentString().startsWith(android + " MxBrowser/"));
        assertFalse(dialog.isShowing());
        assertEquals("Android", page.currentPreferences.findPreference("ua_type").getSummary());
    }

    @Test
    public void emptyTextGoesBackToTheDefault() {
        String key = app.getString(R.string.HOMEPAGE_KEY);
        prefs.edit().putString(key, "mine.example").commit();
        BrowserPreferencesPage page = open(MxFragment$SuperOptionsFragment.class);
        click(page.currentPreferences.findPreference(key));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = (EditText) dialog.findViewById(R.id.edit_text);
        assertEquals("mine.example", text.getText().toString());
        text.setText("");
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("homepage.example/?browser", prefs.getString(key, null));
        assertEquals("homepage.example/?browser", BrowserSettings.getInstance().homepage);
    }

    private static boolean asked(ReplacementServer server, String path) {
        return new java.util.ArrayList<>(server.received).stream().anyMatch(r -> path.equals(r.path));
    }

    @Test
    public void aboutShowsTheVersionAndTheUpdateItemChecks() throws Exception {
        BrowserPreferencesPage page = open(MxFragment$AboutFragment.class);
        assertEquals(AppConfig.versionName, page.currentPreferences.findPreference("about_version").getSummary());
        click(page.currentPreferences.findPreference("browser_check_update"));
        // (the app's start hands the update manager its context)
        UpdateManager.getInstance().init(app);
        ReplacementServer server = ReplacementServer.start();
        try {
            press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals(app.getString(R.string.checking_update), ShadowToast.getTextOfLatestToast());
            // (the server may have other requests of the start's background work first)
            for (int i = 0; i < 50 && !asked(server, "/config.xml"); i++) {
                Thread.sleep(100);
            }
            assertTrue(asked(server, "/config.xml"));
            Thread.sleep(500); // lets the answer reach the app before the server goes
        } finally {
            server.stop();
        }
    }

    @Test
    public void experienceProgramIsSwitchedOnOnlyAfterTheNote() {
        prefs.edit().putBoolean("experience_improved", false).commit();
        BrowserPreferencesPage page = open(MxFragment$SuperOptionsFragment.class);
        TwoStatePreference box = (TwoStatePreference) page.currentPreferences.findPreference("experience_improved");
        click(box);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(box.isChecked());
        click(box);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("experience_improved", false));
        assertTrue(BrowserSettings.getInstance().experienceImproved);
        // switching off needs no note
        click(box);
        assertFalse(prefs.getBoolean("experience_improved", true));
    }

    @Test
    public void adBlockSwitchTellsTheUserOnceAndSendsTheIconState() {
        final ArrayList<Intent> sent = new ArrayList<Intent>();
        ActionReceiver receiver = new ActionReceiver() {
            @Override
            public void onReceiveAction(Context context, Intent intent) {
                sent.add(intent);
            }
        };
        LocalBroadcaster.getInstance().register("com.mx.garralia.ACTION_AD_BLOCK_ICON", receiver);
        try {
            String key = app.getString(R.string.ADB_KEY);
            Preference box = open(MxFragment$AdBlockFragment.class).currentPreferences.findPreference(key);
            click(box);
            assertEquals(app.getString(R.string.adblock_notify_user), ShadowToast.getTextOfLatestToast());
            assertTrue(prefs.getBoolean(key + "_notify", false));
            assertTrue(sent.get(0).getBooleanExtra("MX_AD_BLOCK_ICON_SWITCH", false));
            ShadowToast.reset();
            click(box);
            assertFalse(ShadowToast.showedToast(app.getString(R.string.adblock_notify_user)));
        } finally {
            LocalBroadcaster.getInstance().unregister(receiver);
        }
    }

    @Test
    public void loadPreferencesMapsStoredValues() {
        BrowserSettings settings = BrowserSettings.getInstance();
        prefs.edit().putString(app.getString(R.string.Setting_Default_TextSize), "Large")
                .putString(app.getString(R.string.Setting_Default_Orientation), "sideways")
                .putBoolean("block_popup_windows", false)
                .putString("sync_type", app.getString(R.string.Setting_Value_Sync_Manually)).commit();
        WebView tab = openTab();
        settings.loadPreferences(prefs);
        assertEquals(120, tab.getSettings().getTextZoom());
        assertEquals(ScreenOrientation.Portrait, settings.screenOrientation);
        assertTrue(tab.getSettings().getJavaScriptCanOpenWindowsAutomatically());
        assertEquals(SyncType.Manually, settings.syncType);
        assertFalse(settings.shouldSyncBookmark());
    }
}
