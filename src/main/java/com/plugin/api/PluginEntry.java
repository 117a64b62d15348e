/*
 * Contract a loaded plugin class must meet: supply its view and accept options.
 */
package com.plugin.api;

import android.view.View;

public interface PluginEntry {
	View getView();

	void setOption(String key, String value);
}
