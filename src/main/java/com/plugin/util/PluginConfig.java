/*
 * Loads the plugin configuration from an asset on each configfilePath call and keeps the entries
 * by plugin name in one lazily created instance; getConfigObj looks a name up and gives null for
 * an unknown name or before any successful load. The asset's text is cut from its first '{' to its
 * last '}', so any script around the object literal is dropped before JSON parsing.
 */
package com.plugin.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The plugins' download configuration, read from an asset script that assigns one object literal
 * (plugin name to {path, version, entryClass, infoUrl, files}).
 */
public final class PluginConfig {
    private static PluginConfig instance;
    private final HashMap<String, PluginConfigEntry> entries = new HashMap<String, PluginConfigEntry>();

    public static PluginConfig getInstance() {
        if (instance == null) {
            instance = new PluginConfig();
        }
        return instance;
    }

    public void configfilePath(Context context, String assetPath) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            String text = out.toString("UTF-8");
            // A missing brace makes substring throw, or leaves an empty string that JSONObject
            // rejects; both end in the catch below.
            JSONObject root = new JSONObject(text.substring(text.indexOf('{'), text.lastIndexOf('}') + 1));
            // Cleared only after the text has parsed, so an unreadable asset keeps the earlier
            // entries; an entry that fails inside the loop leaves the ones already put.
            entries.clear();
            for (Iterator<String> it = root.keys(); it.hasNext(); ) {
                String name = it.next();
                JSONObject o = root.getJSONObject(name);
                PluginConfigEntry e = new PluginConfigEntry();
                e.name = name;
                e.path = o.getString("path");
                // Version alone is optional and becomes an empty string when absent; a missing
                // path, entryClass, infoUrl or files throws and ends the whole load.
                e.version = o.optString("version");
                e.entryClass = o.getString("entryClass");
                e.infoUrl = o.getString("infoUrl");
                JSONArray files = o.getJSONArray("files");
                e.files = new String[files.length()];
                for (int i = 0; i < files.length(); i++) {
                    e.files[i] = files.getString(i);
                }
                entries.put(name, e);
            }
        } catch (Exception e) {
            Log.e("PluginConfig", "cannot read " + assetPath + ": " + e);
        }
    }

    public PluginConfigEntry getConfigObj(String name) {
        return entries.get(name);
    }
}
