/*
 * Keeps one back/forward history: an ordered list of client views, with currentIndex pointing at
 * the shown one. Adding a fresh view after stepping back destroys and drops the forward entries.
 * goBack and goForward move the index, then attach the reached view through the owning manager's
 * container and tell its listener. saveState and restoreState write and read the whole history
 * under keys prefixed with the group id, so several groups can share one Bundle.
 */
package com.mx.braretro;

import android.os.Bundle;

import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.ClientViewControl;
import com.mx.calnovan.DebugLog;

import java.util.ArrayList;

public final class ClientViewGroup {
	
	String groupId;
	ArrayList clientViews;
	final ClientViewGroupManager manager;
	/**
	 * Position of the shown view in clientViews; -1 means none, and entries after it are the
	 * forward history.
	 */
	int currentIndex;	
	
	public ClientViewGroup(ClientViewGroupManager manager) {
		groupId = null;
		clientViews = new ArrayList();
		currentIndex = -1;
		this.manager = manager;
		groupId = nextGroupId();
	}

	private static long lastGroupId;

	/**
	 * Ids come from the clock but are forced to be strictly increasing: two calls in the same
	 * millisecond 1000 give "1000" then "1001". It is synchronized because lastGroupId is static
	 * and shared by all groups.
	 */
	private static synchronized String nextGroupId() {
		long id = System.currentTimeMillis();
		if (id <= lastGroupId) {
			id = lastGroupId + 1;
		}
		lastGroupId = id;
		return "" + id;
	}
	
	/**
	 * Returns a new list, so callers can't change the history; it stays empty while currentIndex
	 * is -1, even if addClientViewIfAbsent has appended views.
	 */
	public final ArrayList getClientViews() {
		ArrayList newList = new ArrayList();
		if (currentIndex >= 0) {
			for (int i = 0; i < clientViews.size(); i++) {
				newList.add(clientViews.get(i));
			}
		}
		return newList;
	}

	public final int getCurrentIndex() {
		return currentIndex;
	}

	public final boolean hasPrevious() {
		if (currentIndex > 0) {
			return true;
		}
		return false;
	}

	public final boolean hasNext() {
		if (currentIndex < clientViews.size() - 1) {
			return true;
		}
		return false;
	}

	public final String getGroupId() {
		if (groupId == null) {
			throw new IllegalStateException("group id not be set yet");
		}
		return groupId;
	}

	public final String getId() {
		return getGroupId();
	}

	/**
	 * With reuseActives, a view already in the list just becomes current again. Otherwise it
	 * becomes the entry after the current one, and every later entry is destroyed first. When
	 * active is true, the manager attaches the view and notifies the listener.
	 */
	public final void addClientView(ClientView clientview, boolean active,
			boolean reuseActives) {
		int index = -1;
		if (reuseActives) {
			index = clientViews.indexOf(clientview);
		}
		String message = "addView pos=" + index + ";view=" + clientview + ";active="
				+ active;
		DebugLog.verbose();
		if (index < 0) {
			currentIndex++;
			int listSize = clientViews.size();
			if (currentIndex != listSize) {
				// Example: with [A,B,C] and currentIndex 0, adding D moves the index to 1,
				// destroys C and then B, and leaves [A,D].
				for (int pos = listSize - 1; pos >= currentIndex; pos--) {
					((ClientView) clientViews.remove(pos)).destory();
				}
			}
			clientview.setGroupId(groupId);
			clientViews.add(clientview);
		} else {
			currentIndex = index;
		}
		if (active) {
			manager.setActivityView(clientview);
		}
	}

	/**
	 * Appends at the end without moving currentIndex and without attaching, and skips views
	 * already present.
	 */
	public final void addClientViewIfAbsent(ClientView clientview) {
		int pos = clientViews.indexOf(clientview);
		String message = "addView view=" + clientview + ";pos=" + pos;
		DebugLog.verbose();
		if (pos < 0) {
			clientview.setGroupId(groupId);
			clientViews.add(clientview);
		}
	}

	/**
	 * Null when the history is empty or the index is out of range.
	 */
	public final ClientView getCurrentClientView() {
		if (currentIndex >= 0 && currentIndex < clientViews.size()) {
			return (ClientView) clientViews.get(currentIndex);
		}
		return null;
	}

	public final ClientView getClientViewAt(int pos) {
		if (pos >= 0 && pos < clientViews.size()) {
			return (ClientView) clientViews.get(pos);
		}
		return null;
	}

	/**
	 * Does nothing at the first entry. The view it leaves stays in the list, so goForward can
	 * return to it.
	 */
	public final void goBack() {
		if (hasPrevious()) {
			clientViews.get(currentIndex);
			currentIndex--;
			ClientView view = (ClientView) clientViews.get(currentIndex);
			manager.container.attachClientView(view);
			manager.listener.onClientViewChange(view);
		}
	}

	/**
	 * Moves to the view that goBack left.
	 */
	public final void goForward() {
		if (hasNext()) {
			currentIndex++;
			ClientView view = (ClientView) clientViews.get(currentIndex);
			manager.container.attachClientView(view);
			manager.listener.onClientViewChange(view);
		}
	}

	/**
	 * Destroy all the views and clear the backup/forward history.
	 */
	public final void destroyAll() {
		for (int i = 0; i < clientViews.size(); i++) {
			((ClientView) clientViews.get(i)).destory();
		}
		clientViews.clear();
		currentIndex = -1;
	}
	/**
	 * Each entry i stores its class name under ".cv"+i and its own state Bundle under ".b"+i.
	 * restoreState needs the class name to rebuild the view.
	 */
	public final void saveState(Bundle bundle) {	
		int viewSize = clientViews.size();
		bundle.putInt(groupId + ".size", viewSize);
		for (int i = 0; i < viewSize; i++) {
			ClientView client = (ClientView) clientViews.get(i);
			Bundle clientState = new Bundle();
			client.saveState(clientState);
			bundle.putString(groupId + ".cv" + i, client.getClass().getName());
			bundle.putBundle(groupId + ".b" + i, clientState);
			bundle.putInt(groupId + ".index", currentIndex);
		}
	}
	
	/**
	 * Rebuilds views in saved order and appends them to clientViews. It returns false if any view
	 * fails to restore or any exception is thrown.
	 */
	public final boolean restoreState(Bundle bundle) {
		boolean success = false;
		try {
			int clientSize = bundle.getInt(groupId + ".size", 0);			
			for (int i = 0; i < clientSize; i++) {
				ClientView client = null;
				String className = bundle.getString(groupId + ".cv" + i);
				currentIndex = bundle.getInt(groupId + ".index", 0);								
				// The two home view classes are first looked up through ClientViewControl by a
				// fixed url so an existing instance can be reused. Other classes, or a null lookup
				// result, are built reflectively through manager.createClientView.
				boolean is_home = (className.equals("com.mx.garralia.navigation.MxBrowserHomeView") || className.equals("com.mx.garralia.navigation.MxBrowserHomeViewTablet10"));			
				if(is_home){					
					String url = "portal.example/?browser";
					client = ClientViewControl.getInstance().getClientViewForUrl(url);					
				}			
				if(client == null){						
					  client = manager.createClientView(className);	
				}				
				client.setGroupId(groupId);					
				if(client.restore(bundle.getBundle(groupId + ".b" + i))){					
					String message = "start restore data>>>>>>>>>>>" + client + "mCurrentIndex:" + currentIndex;
					DebugLog.verbose();
					try{					
						// Only after a successful restore is a home view registered as the single
						// instance; an exception during that step is printed and the view is still
						// kept.
						if(is_home){
							MxBrowserClientView view = (MxBrowserClientView) client;
							ClientViewControl.getInstance().registerSingleInstanceView(view);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}					
						  clientViews.add(client);						  
				}else{		
					// On failure every view restored so far and the failing one are destroyed, and
					// the history is reset to empty with currentIndex -1.
					success = false;
					for (int j = 0; j < clientViews.size(); j++) {
						((ClientView) clientViews.get(j)).destory();
					}
					client.destory();
					clientViews.clear();						
					String message = "restore fail" + client + "mCurrentIndex:" + currentIndex;
					DebugLog.verbose();
					currentIndex = -1;
					return success;
				}
			}			
			success = true;
		} catch (Exception e) {
			 e.printStackTrace();		
			 success = false;			
		}		
		return success;
	}		
}
