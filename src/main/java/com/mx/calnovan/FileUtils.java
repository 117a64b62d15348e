/*
 * File helpers over java.io: checking whether a path exists, deleting recursively, reading a whole
 * file as UTF-8 text, and writing UTF-8 text after creating parent directories. Reads and writes
 * copy through StreamUtils and close their stream in a finally block. I/O failures become a null
 * or false result after a DebugLog mark, not an exception.
 */
package com.mx.calnovan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean delete(File file) {
        // listFiles is null for a plain file or an unreadable directory, so the recursion ends
        // there and only file.delete() runs. The children's results are ignored, so if any child
        // remains, the directory's own delete() returns false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** The whole file as UTF-8 text, or null when it can't be read. */
    public static String readFile(String path) {
        // Declared outside the try so the finally block can reach it; it stays null if the open
        // fails, and StreamUtils.close ignores null.
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtils.copyStream(in, out);
            // All bytes are decoded at once, so a multi-byte character split across two buffer
            // reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            DebugLog.error();
            return null;
        } finally {
            StreamUtils.close(in);
        }
    }

    public static String readText(String path) {
        return readFile(path);
    }

    /** Writes text as UTF-8 to path, replacing the file and creating its directories. */
    public static boolean writeString(String text, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // getParentFile is null for a bare file name, and then no directories are made; a failed
        // mkdirs shows up as an IOException from the open below.
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            // FileOutputStream without the append flag cuts an existing file to zero length before
            // writing.
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            DebugLog.error();
            return false;
        } finally {
            StreamUtils.close(out);
        }
    }
}
