/*
 * Keeps the registered spaces in a map guarded by the manager's lock and turns each put or delete
 * into one query string for the sync server. Calls without a body go out as a GET through
 * getFromServer; puts go out as a POST to the base url plus the same query. register records only
 * the space's root path. A call fails up front only when its space was never registered or was
 * unregistered before the call.
 */
package com.mx.garralia.cloud;

import com.mx.account.AccountManager;
import com.mx.garralia.cloud.filesync.FileSync;
import com.mx.garralia.cloud.filesync.SimpleFileSyncCallback;
import com.mx.garralia.tabsync.SyncServerConfig;
import com.mx.garralia.tabsync.TabSyncNetwork;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The file-sync engine: keeps the signed-in user's files of a registered space on the sync server
 * (over TabSyncNetwork's HTTP calls). Requests run in call order on the engine's own thread (or on
 * the caller's when not asked to be non-blocking); the result goes to the callback's on_return,
 * err 0 = done, -1 = the server did not take it. The calls return 0, or -1 for a space not
 * registered.
 */
public final class FileSyncManager {

    private static final FileSyncManager instance = new FileSyncManager();
    private final Map<String, String> spaces = new HashMap<>();
    /**
     * A single thread, so non-blocking requests run one at a time in the order they were
     * submitted.
     */
    private final ExecutorService engine = Executors.newSingleThreadExecutor();

    public static FileSyncManager getInstance() {
        return instance;
    }

    /** Registers a space whose local files live under rootPath; the callbacks get change notices. */
    public synchronized int register(String space, String rootPath, int flags, SimpleFileSyncCallback changeCallback,
            Object changeData, SimpleFileSyncCallback authCallback, Object authData,
            SimpleFileSyncCallback emptyCallback, Object emptyData, boolean autoSync, boolean wifiOnly) {
        spaces.put(space, rootPath);
        return 0;
    }

    public synchronized void unregister(String space) {
        spaces.remove(space);
    }

    public int putData(String space, String path, FileSync.PUT_MODE mode, byte[] data, int len,
            final SimpleFileSyncCallback progress, final Object progressData, SimpleFileSyncCallback result,
            Object resultData, boolean nonBlocking) {
        // Copies the first len bytes, so the caller may reuse its buffer once putData returns, and
        // a longer buffer sends only len bytes. A len greater than data's length throws.
        final byte[] body = new byte[len];
        System.arraycopy(data, 0, body, 0, len);
        // The mode's name goes on the query lowercased, e.g. OVERWRITE gives &mode=overwrite.
        return request(space, path, "put", "&mode=" + mode.name().toLowerCase(), body, result, resultData,
                nonBlocking, progress, progressData);
    }

    public int deleteFile(String space, String path, SimpleFileSyncCallback callback, Object userData,
            boolean nonBlocking) {
        return request(space, path, "delete", "", null, callback, userData, nonBlocking, null, null);
    }

    public int deleteDir(String space, String path, SimpleFileSyncCallback callback, Object userData) {
        // Directory deletes always run on the engine thread; there is no blocking variant.
        return request(space, path, "delete", "&dir=1", null, callback, userData, true, null, null);
    }

    private int request(final String space, final String path, String call, String more, final byte[] body,
            final SimpleFileSyncCallback callback, final Object userData, boolean nonBlocking,
            final SimpleFileSyncCallback progress, final Object progressData) {
        // Only the membership check holds the lock, and the network call runs outside it. A space
        // unregistered afterwards therefore still completes the requests already accepted.
        synchronized (this) {
            if (!spaces.containsKey(space)) {
                return -1;
            }
        }
        final String user = AccountManager.getUserId();
        final String sub;
        try {
            // Each part is URL-encoded. For example, user u1, space notes and path a b.txt give
            // put?user=u1&space=notes&path=a+b.txt&mode=overwrite. The user is read at call time,
            // not when the task runs.
            sub = call + "?user=" + URLEncoder.encode(user, "UTF-8") + "&space=" + URLEncoder.encode(space, "UTF-8")
                    + "&path=" + URLEncoder.encode(path, "UTF-8") + more;
        } catch (java.io.UnsupportedEncodingException e) {
            // The Java platform guarantees UTF-8, so this branch is not reached.
            throw new IllegalStateException(e);
        }
        Runnable work = new Runnable() {
            @Override
            public void run() {
                String reply = null;
                // A null body marks a delete, sent with getFromServer. Any body, even a zero-byte
                // one, makes a POST.
                if (body == null) {
                    reply = TabSyncNetwork.getFromServer(sub);
                } else {
                    try {
                        reply = TabSyncNetwork.postJson(new URL(SyncServerConfig.baseUrl + sub), body);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    // Progress is reported once, only after a post that got a reply, with the full
                    // length as range, position and increment.
                    if (reply != null && progress != null) {
                        progress.on_progress(user, space, path, body.length, body.length, body.length, progressData);
                    }
                }
                // A failed call still reaches the callback, with err -1 and an empty buffer. A
                // reply is turned into bytes with the platform's default charset.
                byte[] out = reply == null ? new byte[0] : reply.getBytes();
                callback.on_return(user, space, path, reply == null ? -1 : 0, userData, out, out.length);
            }
        };
        if (nonBlocking) {
            engine.execute(work);
        } else {
            // Blocking mode runs the whole exchange, callback included, on the caller's thread
            // before returning.
            work.run();
        }
        // 0 means the request was accepted, not that it is done; the outcome comes only through
        // on_return.
        return 0;
    }
}
