package com.mx.garralia.preferences;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the keys and default values of a preference screen's XML. A list or text preference shows
 * its current value as its summary; a text preference saved empty gets its default back.
 */
public final class PreferenceDefaultsLoader {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static PreferenceDefaultsLoader instance;

    private final Context context;
    private final HashMap<String, String> defaults = new HashMap<String, String>();

    private PreferenceDefaultsLoader(Context context) {
        this.context = context;
    }

    public static synchronized PreferenceDefaultsLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceDefaultsLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Takes the keys and defaults of the XML, and shows the values of its preferences that the
     * manager holds.
     */
    public void load(PreferenceManager manager, int xml) {
        ArrayList<String> keys = new ArrayList<String>();
        XmlResourceParser parser = context.getResources().getXml(xml);
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                String key = type == XmlPullParser.START_TAG ? attribute(parser, "key") : null;
                if (key != null) {
                    keys.add(key);
                    String value = attribute(parser, "defaultValue");
                    if (value != null) {
                        defaults.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        for (String key : keys) {
            showValue(manager.findPreference(key));
        }
    }

    /**
     * After a change of the key: an empty text goes back to the XML's default (which writes it, and
     * so comes here again), and the preference shows its value.
     */
    public void load(String key, PreferenceManager manager) {
        Preference preference = key == null || manager == null ? null : manager.findPreference(key);
        if (preference instanceof EditTextPreference
                && TextUtils.isEmpty(((EditTextPreference) preference).getText())
                && defaults.containsKey(key)) {
            ((EditTextPreference) preference).setText(defaults.get(key));
        }
        showValue(preference);
    }

    private static void showValue(Preference preference) {
        if (preference instanceof ListPreference) {
            preference.setSummary(((ListPreference) preference).getEntry());
        } else if (preference instanceof EditTextPreference) {
            preference.setSummary(((EditTextPreference) preference).getText());
        }
    }

    /** An attribute's text, with a string reference (a key such as @string/HOMEPAGE_KEY) resolved. */
    private String attribute(XmlResourceParser parser, String name) {
        int id = parser.getAttributeResourceValue(ANDROID_NS, name, 0);
        return id != 0 ? context.getString(id) : parser.getAttributeValue(ANDROID_NS, name);
    }
}
