/*
 * Builds one flat zip archive from the regular files directly inside a directory, storing each
 * under its bare name and streaming its bytes through StreamUtils.copyStream.
 */
package com.mx.calnovan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

    private ZipUtils() {
    }

    /** Packs the files directly inside dir (not its subdirectories) into a new zip at zipPath. */
    public static void zip(String zipPath, String dir) throws Exception {
        File zipFile = new File(zipPath);
        // zipPath needs a directory part, since getParentFile() is null for a bare name.
        zipFile.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            File[] files = new File(dir).listFiles();
            // listFiles is null for a missing or unreadable dir, which leaves an empty archive.
            for (int i = 0; files != null && i < files.length; i++) {
                if (!files[i].isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(files[i].getName()));
                FileInputStream in = new FileInputStream(files[i]);
                try {
                    // copyStream flushes out but does not close it, so the zip stream stays open
                    // for the next entry.
                    StreamUtils.copyStream(in, out);
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            out.close();
        }
    }
}
