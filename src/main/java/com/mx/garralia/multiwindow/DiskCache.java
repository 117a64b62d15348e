/*
 * Keeps an access-ordered index of entries in memory, backed by the journal so it survives
 * restarts. open replays the journal, discards entries left mid-edit, then writes a compact
 * journal; after that get, edit, completeEdit and remove each append one line and flush. Public
 * operations hold the cache's lock, and size tracks the summed lengths of committed values so
 * completeEdit can evict down to maxSize.
 */
package com.mx.garralia.multiwindow;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A size-bounded disk cache of one value per key (the window thumbnails). Each key's value is the
 * file "key.0"; a journal ("journal" in the directory) records the edits: DIRTY while written,
 * CLEAN with the length when committed, REMOVE, READ. Opening replays the journal; the least
 * recently read or written entries go first when the total passes the maximum.
 */
public final class DiskCache implements Closeable {
    /**
     * Keys become file names, so only lowercase letters, digits, underscore and hyphen, 1 to 64 of
     * them, are accepted.
     */
    private static final Pattern KEY = Pattern.compile("[a-z0-9_-]{1,64}");
    final File directory;
    final int valueCount = 1;
    private final File journalFile;
    private final long maxSize;
    /**
     * Sum of the committed lengths in bytes; dirty files are not counted.
     */
    private long size;
    /**
     * Stamped onto an entry each time a value is committed, so a snapshot carries the version it
     * read.
     */
    private long nextSequenceNumber;
    /**
     * The true flag gives access order: get and put move a key to the end, so iteration starts at
     * the least recently used entry.
     */
    private final LinkedHashMap<String, DiskEntry> entries = new LinkedHashMap<String, DiskEntry>(0, 0.75f, true);
    /**
     * Null means closed; rebuildJournal opens it.
     */
    private Writer journal;

    private DiskCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
        this.journalFile = new File(directory, "journal");
    }

    public static DiskCache open(File directory, long maxSize) throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        DiskCache cache = new DiskCache(directory, maxSize);
        directory.mkdirs();
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
            } catch (IOException e) {
                // a broken journal: start again empty
                cache.entries.clear();
                com.mx.calnovan.FileUtils.delete(directory);
                // Recreated because rebuildJournal writes its temporary file into this directory.
                directory.mkdirs();
            }
        }
        // Rewritten even after a good replay, so READ lines and superseded records are dropped.
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(journalFile));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines look like "CLEAN key 1234", "DIRTY key", "REMOVE key" or "READ key"; fewer
                // than two words means a damaged journal, which open answers by starting empty.
                String[] parts = line.split(" ");
                if (parts.length < 2) {
                    throw new IOException("unexpected journal line: " + line);
                }
                String key = parts[1];
                if (parts[0].equals("REMOVE")) {
                    entries.remove(key);
                    continue;
                }
                // get also updates the access order, so a replayed READ line moves the key toward
                // the recent end.
                DiskEntry entry = entries.get(key);
                if (entry == null) {
                    entry = new DiskEntry(this, key, (byte) 0);
                    entries.put(key, entry);
                }
                if (parts[0].equals("CLEAN")) {
                    DiskEntry.markReadable(entry);
                    entry.editor = null;
                    // The words after the key are the lengths; "CLEAN key 1234" gives 1234 for
                    // value 0.
                    DiskEntry.setLengths(entry, Arrays.copyOfRange(parts, 2, parts.length));
                } else if (parts[0].equals("DIRTY")) {
                    // A DIRTY with no later CLEAN or REMOVE leaves this editor in place, marking
                    // an unfinished write.
                    entry.editor = new CacheEditor(this, entry);
                } else if (!parts[0].equals("READ")) {
                    throw new IOException("unexpected journal line: " + line);
                }
            }
        } finally {
            closeQuietly(reader);
        }
        // entries still being written when the journal ended are dropped with their files
        for (Iterator<DiskEntry> i = entries.values().iterator(); i.hasNext();) {
            DiskEntry entry = i.next();
            if (entry.editor == null) {
                // Only finished entries count toward size.
                size += entry.lengths[0];
            } else {
                entry.editor = null;
                deleteFile(entry.getCleanFile(0));
                deleteFile(entry.getDirtyFile(0));
                i.remove();
            }
        }
    }

    /** Writes a journal of the current entries only. */
    private synchronized void rebuildJournal() throws IOException {
        if (journal != null) {
            journal.close();
        }
        // Written to a temporary file and renamed over the journal, so a failure mid-write leaves
        // the old journal whole.
        File tmp = new File(directory, "journal.tmp");
        Writer writer = new BufferedWriter(new FileWriter(tmp));
        try {
            for (DiskEntry entry : entries.values()) {
                if (entry.editor != null) {
                    writer.write("DIRTY " + entry.key + '\n');
                } else {
                    writer.write("CLEAN " + entry.key + entry.lengthsToString() + '\n');
                }
            }
        } finally {
            writer.close();
        }
        if (!tmp.renameTo(journalFile)) {
            throw new IOException("cannot write " + journalFile);
        }
        // Reopened in append mode so later operations add lines after the rebuilt ones.
        journal = new BufferedWriter(new FileWriter(journalFile, true));
    }

    /** The value of the key, or null when there is none (or it is being written for the first time). */
    public synchronized CacheSnapshot get(String key) throws IOException {
        checkNotClosed();
        checkKey(key);
        DiskEntry entry = entries.get(key);
        // An entry whose first edit has not committed is not readable.
        if (entry == null || !entry.readable) {
            return null;
        }
        InputStream in;
        try {
            in = new FileInputStream(entry.getCleanFile(0));
        } catch (IOException e) {
            // A missing clean file is treated as a miss, not an error.
            return null;
        }
        // The READ line lets a later replay restore this key's recent use.
        journal.write("READ " + key + '\n');
        journal.flush();
        return new CacheSnapshot(this, key, entry.sequenceNumber, new InputStream[] { in }, (byte) 0);
    }

    /** An editor for the key, or null while another edit of it is open. */
    public synchronized CacheEditor edit(String key) throws IOException {
        checkNotClosed();
        checkKey(key);
        DiskEntry entry = entries.get(key);
        // A new key gets its entry at once, so a second edit of it sees the open editor and gets
        // null.
        if (entry == null) {
            entry = new DiskEntry(this, key, (byte) 0);
            entries.put(key, entry);
        } else if (entry.editor != null) {
            return null;
        }
        CacheEditor editor = new CacheEditor(this, entry);
        entry.editor = editor;
        // Flushed before returning so the journal marks the entry dirty before any bytes are
        // written; after a crash, replay discards it.
        journal.write("DIRTY " + key + '\n');
        journal.flush();
        return editor;
    }

    synchronized void completeEdit(CacheEditor editor, boolean success) throws IOException {
        DiskEntry entry = editor.entry;
        if (entry.editor != editor) {
            throw new IllegalStateException();
        }
        File dirty = entry.getDirtyFile(0);
        // Success with no dirty file, nothing written, takes the else branch; an entry that was
        // readable keeps its old value.
        if (success && dirty.exists()) {
            File clean = entry.getCleanFile(0);
            deleteFile(clean);
            if (!dirty.renameTo(clean)) {
                throw new IOException("cannot commit " + clean);
            }
            long oldLength = entry.lengths[0];
            entry.lengths[0] = clean.length();
            // Replacing a 300-byte value with 500 bytes: size becomes size - 300 + 500, growing by
            // 200.
            size = size - oldLength + entry.lengths[0];
            DiskEntry.markReadable(entry);
            entry.sequenceNumber = nextSequenceNumber++;
        } else {
            deleteFile(dirty);
        }
        entry.editor = null;
        // A failed first edit leaves the entry unreadable, so it is removed instead of recorded
        // CLEAN.
        if (entry.readable) {
            journal.write("CLEAN " + entry.key + entry.lengthsToString() + '\n');
        } else {
            entries.remove(entry.key);
            journal.write("REMOVE " + entry.key + '\n');
        }
        journal.flush();
        // Eviction runs after each completed edit, since only commits make size grow.
        trimToSize();
    }

    /** Drops the key's value; false when there is none or it is being written. */
    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        checkKey(key);
        DiskEntry entry = entries.get(key);
        // An entry being written is kept; its editor still owns the files.
        if (entry == null || entry.editor != null) {
            return false;
        }
        deleteFile(entry.getCleanFile(0));
        size -= entry.lengths[0];
        entry.lengths[0] = 0;
        entries.remove(key);
        journal.write("REMOVE " + key + '\n');
        journal.flush();
        return true;
    }

    private void trimToSize() throws IOException {
        while (size > maxSize) {
            Map.Entry<String, DiskEntry> eldest = null;
            // The first entry in access order is the least recently used; those with an open
            // editor are skipped.
            for (Map.Entry<String, DiskEntry> e : entries.entrySet()) {
                if (e.getValue().editor == null) {
                    eldest = e;
                    break;
                }
            }
            // Every remaining entry is mid-edit, so size stays above maxSize until one completes.
            if (eldest == null) {
                return;
            }
            // remove subtracts the entry's length from size, which ends the loop once size is at
            // most maxSize.
            remove(eldest.getKey());
        }
    }

    public synchronized boolean isClosed() {
        return journal == null;
    }

    @Override
    public synchronized void close() throws IOException {
        if (journal == null) {
            return;
        }
        // A copy is iterated because a failed completeEdit can remove entries from the map.
        for (DiskEntry entry : new ArrayList<DiskEntry>(entries.values())) {
            if (entry.editor != null) {
                // Open edits are failed so their dirty files are deleted and their outcome
                // journaled before closing.
                completeEdit(entry.editor, false);
            }
        }
        journal.close();
        journal = null;
    }

    private void checkNotClosed() {
        if (journal == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    private static void checkKey(String key) {
        if (!KEY.matcher(key).matches()) {
            throw new IllegalArgumentException("keys must match [a-z0-9_-]{1,64}: \"" + key + "\"");
        }
    }

    private static void deleteFile(File file) throws IOException {
        // A file that does not exist counts as deleted.
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                // Runtime exceptions still propagate; only checked ones from close are swallowed.
                throw e;
            } catch (Exception ignored) {
            }
        }
    }
}
