/*
 * Unpacks zip archives into a folder and copies folder trees. Both upZipFile forms feed upZip,
 * which streams each entry to disk. A counting wrapper tracks the archive bytes read, so the
 * percentage done can be sent to the activity after each file. copyDir walks a tree recursively
 * and overwrites same-named files.
 */
package com.calsano.mge;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/** Unpacks archives into a folder and copies folders, showing the share done on the activity's ring. */
public class Zip {

    public static void upZipFile(BaseActivity activity, Context context, File zipFile, String folderPath)
            throws ZipException, IOException {
        // A file's length is its full archive size, so progress can be computed.
        upZip(activity, new FileInputStream(zipFile), zipFile.length(), folderPath);
    }

    public static void upZipFile(BaseActivity activity, Context context, InputStream zipStream, String folderPath)
            throws IOException {
        // available() is only the count readable without blocking. It can be below the archive's
        // size or 0, and 0 turns progress reporting off.
        upZip(activity, zipStream, zipStream.available(), folderPath);
    }

    /** {@code size} is the archive's length in bytes, or 0 or less when it is not known. */
    private static void upZip(BaseActivity activity, InputStream in, long size, String folderPath) throws IOException {
        // The canonical root resolves "..", and on most platforms links, so the later prefix test
        // compares real locations.
        File root = new File(folderPath).getCanonicalFile();
        CountingInputStream counted = new CountingInputStream(in);
        ZipInputStream zip = new ZipInputStream(new BufferedInputStream(counted));
        try {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File target = new File(root, entry.getName()).getCanonicalFile();
                // The separator is added so that a sibling such as /data/out2 cannot pass for root
                // /data/out. An entry naming the root itself is also refused.
                if (!target.getPath().startsWith(root.getPath() + File.separator)) {
                    throw new ZipException("entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are made here because an archive may list files without their
                // folder entries.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    // The zip stream returns -1 at the end of the current entry, not the end of
                    // the archive.
                    while ((n = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
                if (activity != null && size > 0) {
                    // count is compressed bytes pulled through the buffer, which reads ahead. The
                    // share is approximate: 4000 of 8000 bytes gives 50.
                    activity.updateProgress((int) (counted.count * 100 / size));
                }
            }
        } finally {
            // Closing the zip stream also closes the buffer, the counter and the source stream
            // beneath it.
            zip.close();
        }
    }

    /** Copies the files and folders under {@code src} into {@code dst}, replacing files of the same name. */
    public static void copyDir(String src, String dst) throws IOException {
        File from = new File(src);
        File[] children = from.listFiles();
        // listFiles gives null when src is not a folder or cannot be read.
        if (children == null) {
            throw new IOException("not a folder: " + src);
        }
        File to = new File(dst);
        to.mkdirs();
        byte[] buffer = new byte[8192];
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                copyDir(child.getPath(), target.getPath());
                continue;
            }
            InputStream in = new FileInputStream(child);
            OutputStream out;
            try {
                // If the target cannot be opened, the input is closed before rethrowing, so it is
                // not leaked.
                out = new FileOutputStream(target);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        }
    }

    /**
     * Counts the bytes that actually pass through, so upZip can work out how far into the archive
     * it is.
     */
    private static final class CountingInputStream extends java.io.FilterInputStream {
        long count;

        CountingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            // -1 marks the end of the stream and is not counted.
            if (b >= 0) {
                count++;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) {
                count += n;
            }
            return n;
        }
    }
}
