/*
 * Reacts to each shared-preference change on the settings page. For every key,
 * PreferenceDefaultsLoader first processes the key against the page's current preferences, and
 * then any side effects for that key run. The ad-block icon key and the ad-block key broadcast the
 * icon switch state locally; the ad-block key also shows a one-time notice, starts or stops
 * filtering and reports statistics. The acceptable-ads key updates the blocker. BrowserSettings
 * then reloads all values, and a night-mode change sends a skin-changed broadcast.
 */
package com.mx.garralia.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.mx.garralia.R;
import com.mx.garralia.statistics.StatisticsReporter;
import com.mx.braretro.LocalBroadcaster;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.PreferenceWriter;

import org.galvovo.android.BrowserAdBlocker;

final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final BrowserPreferencesPage page;

    PreferenceChangeListener(BrowserPreferencesPage page) {
        this.page = page;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        String str = "onSharedPreferenceChanged key=" + key;
        DebugLog.log();
        PreferenceDefaultsLoader.getInstance(page.getApplicationContext()).load(key, page.currentPreferences);
        if (key.equals(page.getApplicationContext().getString(R.string.ICON_SWITCH_AD_BLOCK_PREFERENCE))) {
        	Intent intent = new Intent("com.mx.garralia.ACTION_AD_BLOCK_ICON");
        	// The extra carries the icon switch value read back through BrowserSettings, with true
        	// when the key is absent.
        	intent.putExtra("MX_AD_BLOCK_ICON_SWITCH", BrowserSettings.getInstance().getBoolean2(key, true));
        	LocalBroadcaster.getInstance().sendBroadcast(intent);
        }
        else if (key.equals(page.getApplicationContext().getString(R.string.ADB_KEY))) {
        	String notifyKey = key + "_notify";
        	// Notify the user only the first time the option changes
        	if (! preferences.contains(notifyKey)) {
        		Toast.makeText(page, R.string.adblock_notify_user, Toast.LENGTH_LONG).show();
        		// Once the marker key is stored, contains returns true on later changes, so the
        		// toast appears only once.
        		PreferenceWriter.putBoolean(preferences, notifyKey, true);
        	}
        	
        	boolean isEnable = preferences.getBoolean(key, false);
        	// On an incompatible system the stored value still changes, but the blocker is not
        	// touched.
        	boolean isSystemCompatible = BrowserAdBlocker.getInstance().checkSystemCompatible();
        	if (isEnable == true) {
        		// Enabling loads the native part before starting the blocker; disabling only turns
        		// filtering off.
        		if (isSystemCompatible) {
        			BrowserAdBlocker adBlocker = BrowserAdBlocker.getInstance();
        			adBlocker.loadAdBlockJNI(page.getApplicationContext());
        			adBlocker.start();
        		}
        		new StringBuilder().append("adblock_").append("enable").toString();
        	} else {
        		if (isSystemCompatible) {
        			BrowserAdBlocker adBlocker = BrowserAdBlocker.getInstance();
        			adBlocker.setFilteringEnabled(false);
        		}
        		new StringBuilder().append("adblock_").append("disable").toString();
        	}
        	
        	Intent intent = new Intent("com.mx.garralia.ACTION_AD_BLOCK_ICON");
        	intent.putExtra("MX_AD_BLOCK_ICON_SWITCH", BrowserSettings.getInstance().getBoolean2(
    				page.getApplicationContext().getString(R.string.ICON_SWITCH_AD_BLOCK_PREFERENCE), true));
			LocalBroadcaster.getInstance().sendBroadcast(intent);
			
			StatisticsReporter.reportStart();
			StatisticsReporter.reportUsage();
        } else if (page.getString(R.string.AA_ENABLED_KEY).equals(key)) {
        	// Acceptable ads count as enabled when the key is absent.
        	BrowserAdBlocker.getInstance().setAcceptableAdsEnabled(preferences.getBoolean(key, true));
        }
        // This runs for every key after the branches above, so BrowserSettings holds the new value
        // before the night-mode broadcast.
        BrowserSettings.getInstance().loadPreferences(preferences);
        // the skin layer, home views and lists repaint for night mode on this action
        if ("new_night_mode".equals(key)) {
            LocalBroadcaster.getInstance().sendBroadcast(new Intent("com.mx.action.skin.changed"));
        }
    }
}
