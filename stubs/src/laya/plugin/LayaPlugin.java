package laya.plugin;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.plugin.api.PluginEntry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Laya game plugin (the engine the plugin zip carries; not rebuilt). The entry
 * class named in assets/js/DownloadConfig.js: it keeps the options it is given and its view
 * says which game URL it was started with.
 */
public class LayaPlugin implements PluginEntry {
    private final Context context;
    public final Map<String, String> options = new LinkedHashMap<String, String>();

    public LayaPlugin(Context context) {
        this.context = context;
    }

    @Override
    public void setOption(String key, String value) {
        options.put(key, value);
    }

    @Override
    public View getView() {
        TextView view = new TextView(context);
        view.setText("Laya game: " + options.get("url"));
        return view;
    }
}
