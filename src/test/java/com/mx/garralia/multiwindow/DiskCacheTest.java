/*
 * Exercises DiskCache in a temporary folder. Entries are written through a CacheEditor's stream
 * and committed, read back through a CacheSnapshot, and survive a reopen through the journal file
 * that open replays. The tests cover eviction of the least recently used entry once a size limit
 * is passed, removal, a commit after a failed write, and a journal ending in an unknown line.
 */
package com.mx.garralia.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The thumbnails' disk cache: journal replay, least-recently-used eviction, failed writes. */
public class DiskCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void put(DiskCache cache, String key, String value) throws Exception {
        CacheEditor editor = cache.edit(key);
        OutputStream out = editor.newOutputStream();
        out.write(value.getBytes("UTF-8"));
        out.close();
        editor.commit();
    }

    private static String read(DiskCache cache, String key) throws Exception {
        CacheSnapshot snapshot = cache.get(key);
        if (snapshot == null) {
            return null;
        }
        InputStream in = snapshot.getStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;) {
            out.write(b);
        }
        snapshot.close();
        return out.toString("UTF-8");
    }

    @Test
    public void entriesSurviveAReopenAndTheLeastRecentlyUsedGoFirst() throws Exception {
        File dir = folder.newFolder("window_thumb");
        // With a limit of 10 and byte sizes, a and b take 5 each; reading a leaves b least
        // recently used, so c's 3 bytes make 13 and b is evicted, leaving 8.
        DiskCache cache = DiskCache.open(dir, 10);
        put(cache, "a", "12345");
        put(cache, "b", "12345");
        assertEquals("12345", read(cache, "a"));
        put(cache, "c", "123");
        cache.close();
        cache = DiskCache.open(dir, 10);
        assertEquals("12345", read(cache, "a"));
        assertNull(read(cache, "b"));
        assertEquals("123", read(cache, "c"));
        cache.remove("a");
        cache.close();
        assertNull(read(DiskCache.open(dir, 10), "a"));
    }

    @Test
    public void aFailedWriteOrABrokenJournalLeavesNoEntry() throws Exception {
        File dir = folder.newFolder("window_thumb");
        DiskCache cache = DiskCache.open(dir, 100);
        CacheEditor editor = cache.edit("a");
        OutputStream out = editor.newOutputStream();
        out.close();
        // The write after close raises no exception here, yet the commit that follows leaves no
        // entry for a.
        out.write(1);
        editor.commit();
        assertNull(read(cache, "a"));
        put(cache, "b", "kept");
        cache.close();
        // Appends an unknown line to the journal: on reopen the earlier entry b is gone, while the
        // cache still accepts and returns new entries.
        FileWriter journal = new FileWriter(new File(dir, "journal"), true);
        journal.write("BOGUS\n");
        journal.close();
        cache = DiskCache.open(dir, 100);
        assertNull(read(cache, "b"));
        put(cache, "c", "new");
        assertEquals("new", read(cache, "c"));
    }
}
