/*
 * Helps the SDK loader manage the jar files named libcocosplay_N.jar. It can find the one with the
 * highest N, delete the rest, read that version back, and check whether the SDK class is already
 * loadable. It also reads small JSON files and replaces files by renaming.
 */
package com.cyledor.cocosplay.tiny;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * File helpers of the SDK loader. The SDK jars are libs/libcocosplay_N.jar; the highest N is the
 * one in use.
 */
final class SdkUtils {
    /**
     * Only exact names match, with N as one or more digits.
     */
    private static final Pattern JAR = Pattern.compile("libcocosplay_(\\d+)\\.jar");
    private static final String SDK_CLASS = "com.cyledor.cocosplay.CocosPlay";

    private SdkUtils() {}

    static boolean isInjected(Context context) {
        try {
            // initialize is false, so this only checks that the class can be found, without
            // running its static setup.
            Class.forName(SDK_CLASS, false, context.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    static void deleteFile(String path) {
        // The delete result is ignored, so a missing file is not an error.
        new File(path).delete();
    }

    /**
     * Any failure, such as a missing file or bad JSON, gives null rather than an exception.
     */
    static JSONObject readJson(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    static boolean renameFile(String from, String to) {
        File target = new File(to);
        // The destination is removed first so an existing file there is replaced. The rename's
        // success is returned.
        target.delete();
        return new File(from).renameTo(target);
    }

    /** Deletes every SDK jar in the folder but the newest one. */
    static void cleanupDir(String libsDir) {
        String keep = findSdkJar(libsDir);
        File[] files = new File(libsDir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Files that do not match the jar name pattern are never touched.
            if (JAR.matcher(f.getName()).matches() && !f.getPath().equals(new File(keep).getPath())) {
                f.delete();
            }
        }
    }

    /** The newest SDK jar in the folder, or "" when there is none. */
    static String findSdkJar(String libsDir) {
        File[] files = new File(libsDir).listFiles();
        String best = "";
        int bestVersion = -1;
        if (files != null) {
            for (File f : files) {
                Matcher m = JAR.matcher(f.getName());
                // Versions are compared as numbers, so libcocosplay_10.jar beats
                // libcocosplay_9.jar even though "9" sorts after "1" as text.
                if (m.matches() && Integer.parseInt(m.group(1)) > bestVersion) {
                    bestVersion = Integer.parseInt(m.group(1));
                    best = f.getAbsolutePath();
                }
            }
        }
        return best;
    }

    /** Version of the SDK jar in use, -1 when none is there. */
    static int getSdkVersion(Context context) {
        // Only the file name of the SDK path is matched, so a path that is "" or does not match
        // gives -1.
        Matcher m = JAR.matcher(new File(SdkPaths.getSdkPath()).getName());
        return m.matches() ? Integer.parseInt(m.group(1)) : -1;
    }
}
