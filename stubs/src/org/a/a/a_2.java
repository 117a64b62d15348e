package org.a.a;

import org.a.e.h;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * Stand-in for the obfuscated WebSocket client the push client extends: hands on to Java-WebSocket's
 * WebSocketClient, a new one for each connect (those are not reusable). {@code writeThread} is the
 * running connection's thread (the push client reads it by reflection), null when none runs.
 */
public abstract class a_2 {

    private final URI uri;
    private final org.a.b.f draft;
    private volatile WebSocketClient socket;
    private volatile Thread writeThread;

    public a_2(URI uri, org.a.b.f draft) {
        this.uri = uri;
        this.draft = draft;
    }

    /** onOpen */
    public abstract void a(h handshake);

    /** onMessage */
    public abstract void a(String message);

    /** onClose */
    public abstract void a(int code, String reason, boolean remote);

    /** onError */
    public abstract void a(Exception ex);

    /** send; throws when not connected. */
    public void b(String text) {
        WebSocketClient s = socket;
        if (s == null) {
            throw new java.nio.channels.NotYetConnectedException();
        }
        s.send(text);
    }

    /** connect (non-blocking). */
    public synchronized void j() {
        if (writeThread != null) {
            throw new IllegalStateException("already connected");
        }
        WebSocketClient s = new WebSocketClient(uri, draft) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                a_2.this.a(new h(handshake));
            }

            @Override
            public void onMessage(String message) {
                a_2.this.a(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                synchronized (a_2.this) {
                    if (socket == this) {
                        writeThread = null;
                    }
                }
                a_2.this.a(code, reason, remote);
            }

            @Override
            public void onError(Exception ex) {
                a_2.this.a(ex);
            }
        };
        socket = s;
        writeThread = new Thread(s, "WebSocket");
        writeThread.start();
    }

    /** close */
    public void k() {
        WebSocketClient s = socket;
        if (s != null) {
            s.close();
        }
    }
}
