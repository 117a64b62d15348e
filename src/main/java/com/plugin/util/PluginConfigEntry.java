package com.plugin.util;

/**
 * One plugin of the download configuration: its file in the cache (path), version, entry class,
 * info URL and the files it unpacks to.
 */
public class PluginConfigEntry {
    public String name;
    public String path;
    public String version;
    public String entryClass;
    public String infoUrl;
    public String[] files;
}
