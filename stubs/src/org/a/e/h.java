package org.a.e;

import org.java_websocket.handshake.ServerHandshake;

/** Stand-in for the obfuscated WebSocket library's server handshake: hands on to Java-WebSocket's. */
public final class h {

    private final ServerHandshake handshake;

    public h(ServerHandshake handshake) {
        this.handshake = handshake;
    }

    /** The HTTP status. */
    public short b() {
        return handshake.getHttpStatus();
    }

    /** The HTTP status message. */
    public String a() {
        return handshake.getHttpStatusMessage();
    }
}
