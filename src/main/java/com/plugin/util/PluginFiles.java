/*
 * Names a plugin's directory under the app's internal files directory, creating it on demand, and
 * reports a path's usable space.
 */
package com.plugin.util;

import android.content.Context;
import java.io.File;

/**
 * Where a plugin's files are kept: files/plugins/<name>/ of the app.
 */
public final class PluginFiles {

    private PluginFiles() {}

    public static String getCacheDir(Context context, String plugin) {
        File dir = new File(context.getFilesDir(), "plugins" + File.separator + plugin);
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    public static long getAvailableSpace(String path) {
        return new File(path).getUsableSpace();
    }
}
