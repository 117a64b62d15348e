/*
 * Callbacks from PluginUpdater: downloaded byte counts, download about to start, files ready.
 */
package com.plugin.update;

public interface DownloadListener {	
	void onProgress(int value);	
	void onReady();
	void onFinish();
}
