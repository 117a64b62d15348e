package com.plugin.core;

/**
 * Starts the download on the main thread.
 */
final class StartDownloadTask implements Runnable {
	final PluginLoader loader;

	StartDownloadTask(PluginLoader ldr) {
		this.loader = ldr;
	}

	@Override
	public final void run() {
		this.loader.startDownload();
	}
}
