package com.mx.garralia;

/**
 * What a client view is built for: the second argument of every client view constructor
 * (MxActivity, ClientInfo), which ClientViewControl and MainClientViewGroupManager look up by
 * reflection. MxBrowserActivity implements it.
 */
public interface ClientInfo {
}
