package com.mx.garralia.cloud.push;

/** Takes the push server's sync messages first; false leaves the message to the client's own handling. */
public interface SyncMessageHandler {
    boolean handle(String json);
}
