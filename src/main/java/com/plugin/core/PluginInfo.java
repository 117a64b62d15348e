/*
 * Holds one plugin's name, relative file path and version copied from its configuration entry,
 * plus a download size the loader sets later.
 */
package com.plugin.core;

import com.plugin.util.PluginConfig;
import com.plugin.util.PluginConfigEntry;

/**
 * Configuration of one plugin.
 */
public final class PluginInfo {
	private String name;
	private String path;
	private String version;
	private int totalSize;

	public PluginInfo(String pluginname) {
		//get plugin information
		PluginConfigEntry ccEntry = PluginConfig.getInstance().getConfigObj(pluginname);
		this.name = ccEntry.name;
		this.path = ccEntry.path;
		this.version = ccEntry.version;
	}
	
	/**
	 * Relative to the plugin cache directory; the loader appends it to build the class file path.
	 */
	final String getPath() {
		return path;
	}

	public final String getName() {
		return name;
	}

	final void setTotalSize(int size) {
		this.totalSize = size;
	}

	public final int getTotalSize() {
		return this.totalSize;
	}

}
