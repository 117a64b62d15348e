package com.plugin.loading;

/**
 * loading
 */
public interface LoadingListener {
	//start loading
	void LoadingStart();

	//loading progress
	void LoadingProgress(int ldp);

	//end loading
	void LoadingFinish();
}
