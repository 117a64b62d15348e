package org.a.b;

import org.java_websocket.drafts.Draft_6455;

/** Stand-in for the obfuscated WebSocket library's draft (the protocol version): RFC 6455, from Java-WebSocket. */
public class f extends Draft_6455 {
}
