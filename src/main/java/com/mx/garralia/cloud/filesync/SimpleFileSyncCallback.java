/*
 * Base class with a no-op returning 0 for each engine event, so a subclass overrides only the
 * events it needs. FileSyncManager calls on_return once for each accepted request, and on_progress
 * once after a put that got a reply.
 */
package com.mx.garralia.cloud.filesync;

/** The file-sync engine's callbacks; each handler returns 0 unless a subclass says otherwise. */
public class SimpleFileSyncCallback {

    public int test(String userId) {
        return 0;
    }

    public int on_change_notify(String userId, int mask, String appName, String filePath, boolean isDeleted,
            boolean isDir, byte[] buffer, int size, long fileEntry, Object userData) {
        return 0;
    }

    public int on_patch_change_notify(String userId, int mask, String appName, FileEntry[] fileEntries, Object userData) {
        return 0;
    }

    public int on_progress(String userId, String appName, String filePath, long range, long current, long inc,
            Object userData) {
        return 0;
    }

    /**
     * err is 0 with the server's reply bytes, or -1 with an empty buffer. size always equals the
     * buffer's length.
     */
    public int on_return(String userId, String appName, String filePath, int err, Object userData, byte[] buffer,
            int size) {
        return 0;
    }

    public int on_auth_notify(String userId, boolean bAuth, Object userData) {
        return 0;
    }

    public int on_empty_notify(String userId, String appName, boolean bEmpty, Object userData) {
        return 0;
    }
}
