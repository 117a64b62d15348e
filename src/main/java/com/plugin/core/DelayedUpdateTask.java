/*
 * Background task that waits half a second, then asks the loader to download and install the
 * plugin update.
 */
package com.plugin.core;

/**
 * Runs the update after a short delay.
 */
final class DelayedUpdateTask implements Runnable {
	final PluginLoader loader;

	DelayedUpdateTask(PluginLoader ldr) {
		this.loader = ldr;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
		
		this.loader.checkUpdate();
	}
}
