package com.plugin.core;

/**
 * Notifies the host on the main thread that the plugin has ended.
 */
final class NotifyReadyTask implements Runnable  {
	final PluginProxy proxy;

	NotifyReadyTask(PluginProxy pxy) {
		this.proxy = pxy;
	}
	
	@Override
	public final void run() {
		this.proxy.notifyReady();
	}
}
