/*
 * Hosts the settings headers and the fragment screen behind each header. After a fragment inflates
 * its XML, it calls one of the configure methods. configure links the action items (the update
 * check and the clearing items) to onPreferenceClick and the auto fill list to onPreferenceChange,
 * and the about variant also adds the version and a logo. The change listener is registered with
 * BrowserSettings only between onResume and onPause, so changes are passed on only while this page
 * is in front.
 */
package com.mx.garralia.preferences;

import android.app.AlertDialog;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.mx.garralia.AppConfig;
import com.mx.garralia.R;
import com.mx.garralia.autofill.AutoFillManager;

import java.util.List;

/**
 * The settings screen: a list of headers, each opening one MxFragment$...Fragment. The shown
 * screen hands its preferences here; while the page is in front, every change goes through
 * PreferenceChangeListener to BrowserSettings and so to the open web tabs.
 */
public class BrowserPreferencesPage extends PreferenceActivity implements AboutPreferenceHost,
        AdBlockPreferenceHost, PagePreferenceHost, PageDisplaysPreferenceHost, SafetyPreferenceHost,
        SuperOptionsPreferenceHost, Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /** The items that act on a tap instead of storing a value. */
    private static final String[] ACTION_KEYS = { "browser_check_update", "pref_clear_cache",
            "pref_clear_cookies", "pref_clear_form_data", "pref_clear_passwords" };

    /** The preferences of the screen shown last. */
    PreferenceManager currentPreferences;
    /**
     * A single listener instance is kept for the page's lifetime, so onPause unregisters the same
     * object that onResume registered.
     */
    private final PreferenceChangeListener changeListener = new PreferenceChangeListener(this);

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.preference_headers, target);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only nested classes of MxFragment can be loaded as header fragments, and
        // PreferenceActivity refuses any other fragment name.
        return fragmentName.startsWith("com.mx.garralia.preferences.MxFragment$");
    }

    @Override
    protected void onResume() {
        super.onResume();
        BrowserSettings.getInstance().registerPreferenceListener(changeListener);
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause mirrors onResume, which registers after
        // super.onResume.
        BrowserSettings.getInstance().unregisterPreferenceListener(changeListener);
        super.onPause();
    }

    @Override
    public void configure(PreferenceManager manager) {
        // Each configure call replaces this value, so it always holds the manager of the screen
        // configured last.
        currentPreferences = manager;
        for (String key : ACTION_KEYS) {
            Preference preference = manager.findPreference(key);
            // Each screen holds only some of the action items, and findPreference gives null for a
            // key its XML lacks, so those keys are skipped.
            if (preference != null) {
                preference.setOnPreferenceClickListener(this);
            }
        }
        // the auto fill choice is the int that AutoFillManager keeps
        ListPreference autoFill = (ListPreference) manager.findPreference("key_autofill_type_id");
        if (autoFill != null) {
            // The choice is stored by AutoFillManager, not in the preference file, so the list is
            // set to that int as a string; for example, type 2 selects the entry whose value is
            // "2". The summary then shows that entry's label.
            autoFill.setValue(String.valueOf(AutoFillManager.getInstance().getAutoFillType()));
            autoFill.setSummary(autoFill.getEntry());
            autoFill.setOnPreferenceChangeListener(this);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only the auto fill list gets this listener, so newValue is always its chosen entry
        // value, a numeric string. Returning true lets the list store the new value.
        AutoFillManager.getInstance().setAutoFillType(this, Integer.parseInt((String) newValue));
        return true;
    }

    /** The about screen also gets the logo on top and the version. */
    @Override
    public void configure(PreferenceManager manager, PreferenceScreen screen) {
        // The shared setup runs first, so action items on these screens, such as the update check,
        // also get the click listener.
        configure(manager);
        Preference version = screen.findPreference("about_version");
        // This method also serves the page and super-options screens, and only a screen that has
        // about_version gets the version summary and the logo.
        if (version != null) {
            version.setSummary(AppConfig.versionName);
            ImagePreference logo = new ImagePreference(this);
            // An order of -1 sorts the logo ahead of the items inflated from XML, so it sits on
            // top.
            logo.setOrder(-1);
            screen.addPreference(logo);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // The update check only opens a dialog, and its button is handled by
        // PreferenceDialogClickListener. It returns before the toast, so no toast is shown.
        if ("browser_check_update".equals(key)) {
            new AlertDialog.Builder(this).setTitle(preference.getTitle())
                    .setMessage(getString(R.string.pref_current_version, AppConfig.versionName))
                    .setPositiveButton(preference.getTitle(), new PreferenceDialogClickListener(this))
                    .show();
            return true;
        }
        // The clearing items all end at the same toast. The last else handles
        // pref_clear_passwords, the only other key in ACTION_KEYS.
        if ("pref_clear_cache".equals(key)) {
            BrowserSettings.clearCache(this);
            // Clearing the cache also empties the web storage.
            BrowserSettings.clearWebStorage();
        } else if ("pref_clear_cookies".equals(key)) {
            BrowserSettings.clearCookies();
        } else if ("pref_clear_form_data".equals(key)) {
            BrowserSettings.clearFormData(this);
        } else {
            BrowserSettings.clearPasswords(this);
        }
        // The toast text is formatted with the tapped item's title.
        Toast.makeText(this, getString(R.string.pref_cleared, preference.getTitle()), Toast.LENGTH_SHORT).show();
        return true;
    }
}
