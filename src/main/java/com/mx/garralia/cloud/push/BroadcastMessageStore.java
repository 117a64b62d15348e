package com.mx.garralia.cloud.push;

import java.util.HashSet;
import java.util.Set;

/** The ids of the broadcast messages received, so that a message sent again is handled once. */
final class BroadcastMessageStore {

    private static final BroadcastMessageStore instance = new BroadcastMessageStore();
    private final Set<String> ids = new HashSet<>();

    static BroadcastMessageStore getInstance() {
        return instance;
    }

    /** false when a message with this id was already received. */
    synchronized boolean add(BroadcastMessageInfo info) {
        return ids.add(info.msgId);
    }

    synchronized void remove(BroadcastMessageInfo info) {
        ids.remove(info.msgId);
    }
}
