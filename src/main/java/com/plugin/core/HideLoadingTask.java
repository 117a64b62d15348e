package com.plugin.core;

/**
 * Hides the loading view on the main thread.
 */
final class HideLoadingTask implements Runnable {
	final PluginLoader loader;

	HideLoadingTask(PluginLoader ldr) {
		this.loader = ldr;
	}

	@Override
	public final void run() {
		this.loader.hideLoading();
	}
}
