/*
 * Contract for one page-like view kept in a ClientViewGroup history: it carries its group id,
 * saves and restores itself through a Bundle, steps back and forward, and handles commands.
 */
package com.mx.braretro;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface ClientView extends ClientViewLifecycle, CommandHandler{
	
	void setGroupId(String groupId);
	
	String getGroupId();
	
	void saveState(Bundle outstate);
	
	/**
	 * Returning false makes ClientViewGroup.restoreState destroy every view restored so far and
	 * give up on the group.
	 */
	boolean restore(Bundle instate);
	
    boolean canGoBack();
    void goBack();  
    boolean canForward();
    void goForward();
    void onConfigurationChanged(Configuration newConfig);
    void onScreenSizeChange();
    void afterActive();
    Object clientSnapshot(boolean save_percent);
    void onActive();
    void onClientViewResult(Intent data, int requestCode, int resultCode);
    void destory();
}
