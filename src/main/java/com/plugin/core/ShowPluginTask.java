package com.plugin.core;

/**
 * Shows the plugin view on the main thread.
 */
final class ShowPluginTask implements Runnable {
	final PluginProxy proxy;

	ShowPluginTask(PluginProxy pxy) {
		this.proxy = pxy;
	}

	@Override
	public final void run() {
		this.proxy.showPlugin();
	}

}
