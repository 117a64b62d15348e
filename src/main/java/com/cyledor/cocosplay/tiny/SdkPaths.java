/*
 * Builds every file path the SDK code uses from the app's data directory. initDirs must run first:
 * it creates cocosplay_sdk/libs, dex and lib under the data directory and stores their absolute
 * paths in static fields. Each getter reads those fields and appends a trailing slash.
 */
package com.cyledor.cocosplay.tiny;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public class SdkPaths {
    public static String baseDir;
    public static String libsDir;
    public static String dexDir;
    public static String nativeLibDir;

    public static String getLibsDirPath() {
        return SdkPaths.libsDir + "/";
    }

    /**
     * For n = 7 this gives <libs>/libcocosplay_7.jar. getTempJarPath builds
     * libcocosplay_7.jar.temp the same way, and downloadFile renames the one into the other.
     */
    public static String getJarPath(final int n) {
        return getLibsDirPath() + "libcocosplay_" + n + ".jar";
    }

    public static void initDirs(final Context context) {
        final String dataDir = getDataDir(context);
        SdkPaths.baseDir = dataDir;
        final File file = new File(dataDir + "/cocosplay_sdk/libs");
        if (!file.exists()) {
            file.mkdirs();
        }
        SdkPaths.libsDir = file.getAbsolutePath();
        final File file2 = new File(dataDir + "/cocosplay_sdk/dex");
        if (!file2.exists()) {
            file2.mkdirs();
        }
        SdkPaths.dexDir = file2.getAbsolutePath();
        final File file3 = new File(dataDir + "/cocosplay_sdk/lib");
        if (!file3.exists()) {
            file3.mkdirs();
        }
        SdkPaths.nativeLibDir = file3.getAbsolutePath();
    }

    public static String getSdkPath() {
        return SdkUtils.findSdkJar(getLibsDirPath());
    }

    public static String getTempJarPath(final int n) {
        return getLibsDirPath() + "libcocosplay_" + n + ".jar.temp";
    }

    private static String getDataDir(final Context context) {
        String dataDir = null;
        try {
            // Looks up dataDir through PackageManager; if the package is not found, the stack
            // trace is printed and null is returned.
            dataDir = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).dataDir;
        }
        catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return dataDir;
    }

    public static String getDexDirPath() {
        return SdkPaths.dexDir + "/";
    }

    public static String getNativeLibDirPath() {
        return SdkPaths.nativeLibDir + "/";
    }
}
