/*
 * Owns the ordered list of ClientViewGroups and the index of the active one. Activating a view
 * goes to the active group's addClientView, which calls back setActivityView to attach it to the
 * container and notify the listener. With no active group, a new group is created first.
 * removeGroup moves activeGroupIndex to a neighbour when needed. saveGroups and restoreGroups
 * write all groups into one Bundle, and a failed restore deletes the files in the thumbnails
 * directory.
 */
package com.mx.braretro;

import android.content.Context;
import android.os.Bundle;

import com.mx.calnovan.DebugLog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class ClientViewGroupManager<T extends ClientView> {
	
	private ArrayList groups;

	private final File thumbnailDir;
	ClientViewListener<T> listener;	
	/**
	 * Index into groups of the group whose current view is shown; -1 when there is none.
	 */
	private int activeGroupIndex;
	/**
	 * Static high-water mark of the group count, raised by createGroup and shared across managers.
	 */
	public static int maxGroupCount;	
	
	ClientViewContainer container;
	private MxActivity<T> activity;
	
	public ClientViewGroupManager(MxActivity activity, ClientViewContainer clientViewContainer,
			ClientViewListener<T> clientViewListener) {		
		this.activity = null;
		container = null;		
		listener = null;
		groups = new ArrayList(3);
		activeGroupIndex = -1;		
				
		container = clientViewContainer;
		listener = clientViewListener;		
		this.activity = activity;		
		thumbnailDir = activity.getDir("thumbnails", Context.MODE_PRIVATE);
		if (maxGroupCount < groups.size()) {
			maxGroupCount = groups.size();
		}
	}

	
	/**
	 * Loads the class with the activity's class loader and calls its public constructor that takes
	 * an MxActivity. Any failure, including a missing class or constructor, returns null.
	 */
	public T createClientView(String className) {
		ClientView cv;
		String message = "createClientViewByName className=" + className;
		DebugLog.debug();
		try {
		    Class<?> newClientView = activity.getClassLoader().loadClass(
				className);
		    Constructor constructor = newClientView.getConstructor(MxActivity.class);
		    cv = (ClientView)constructor.newInstance(activity);
 		    
		} catch (Exception e) {
			e.printStackTrace();
			cv = null;
		}
		return (T)cv;
	}

	/**
	 * Appends a new group at the end and makes it active with this view.
	 */
	public final ClientViewGroup createGroupWithView(ClientView clientview) {
		return createGroup(clientview, true,
				groups.size());
	}

	/**
	 * Inserts at index, which shifts later groups up by one. With toActive, it sets
	 * activeGroupIndex and then activateClientView; that finds the new group active and adds the
	 * view there as current, which attaches it. Without toActive, the view is added to the group
	 * without being attached.
	 */
	public final ClientViewGroup createGroup(ClientView clientView,
			boolean toActive, int index) {
		String message = "createNewGroup view=" + clientView + ";active=" + toActive
				+ ";index=" + index;
		DebugLog.debug();
		ClientViewGroup group = new ClientViewGroup(this);
		groups.add(index, group);
		if (toActive) {
			activeGroupIndex = index;
			activateClientView((T)clientView);
		} else {
			group.addClientView(clientView, false, true);
		}
		if (maxGroupCount < groups.size()) {
			maxGroupCount = groups.size();
		}
		listener.onClientViewGroupChange();
		return group;
	}

	/**
	 * Always removes index 0, so each call shifts the rest down until the list is empty.
	 */
	public final void removeAllGroups() {
		if (groups.size() > 0) {
			while (groups.size() > 0) {
				removeGroup(0, false);
			}
			activeGroupIndex = -1;
			// no need to notify the listener, removeGroup() already does
			// that.
		}
	}

	/**
	 * Throws for an out-of-range index; does nothing when there are no groups. Example with four
	 * groups: removing active index 3 (the last) makes 2 active, and removing index 1 while 3 is
	 * active makes 2 active. Removing active index 1 keeps 1, which now points at the following
	 * group.
	 */
	public final void removeGroup(int index, boolean isClose) {
		String message = "removeGroup index=" + index;
		DebugLog.debug();
		if (groups.size() > 0) {
			if (index < 0 || index >= groups.size()) {
				throw new IllegalStateException("invalid groud index[" + index
						+ "]");
			}
			if (groups.size() == 1) {
				//only one group
				activeGroupIndex = -1;
			} else if (index == 0 && activeGroupIndex <= 0) {
				// the first group removed
				activeGroupIndex = 0;
			} else if (index == activeGroupIndex) {
				//current group removed
				if (index == groups.size() - 1) {
					//the last group 
					activeGroupIndex = index - 1;
				} else {
				   activeGroupIndex = index;
				}								
			} else if (index < activeGroupIndex) {
				//the group before active group removed
				activeGroupIndex--;
			}
			ClientViewGroup group = (ClientViewGroup) groups.remove(index);
			group.destroyAll();
			listener.onClientViewGroupChange();
			// Only a closing removal reattaches the new active group's current view;
			// removeAllGroups passes false, so nothing is attached.
			if (isClose && activeGroupIndex >= 0 && activeGroupIndex < groups.size()) {
				setActiveGroup(activeGroupIndex);
			}
		}
	}

	public final ClientViewGroup getActiveGroup() {
		if (activeGroupIndex != -1 && groups.size() != 0) {
			return (ClientViewGroup) groups.get(activeGroupIndex);
		}
		return null;
	}

	/**
	 * Throws if groups exist but activeGroupIndex is out of range; returns null only when there
	 * are no groups.
	 */
	public final T getActiveClientView() {
		T activeView;
		if (groups.size() > 0) {
			if (activeGroupIndex < 0 || activeGroupIndex >= groups.size()) {
				throw new IllegalStateException(
						"invalid activite groud id [" + activeGroupIndex + "]");
			}
			activeView = (T) ((ClientViewGroup)groups.get(activeGroupIndex)).getCurrentClientView();
		} else {
			activeView = null;
		}
		return activeView;
	}

	/**
	 * Called by ClientViewGroup.addClientView when a view becomes current. The container attaches
	 * the view before the listener hears of it.
	 */
	final void setActivityView(T clientView) {
		String message = "setActivityView view=" + clientView;
		DebugLog.debug();
		container.attachClientView(clientView);
		listener.onClientViewChange(clientView);
	}

	/**
	 * Throws for an out-of-range index. If the group has no current view, activeGroupIndex and the
	 * shown view are left unchanged.
	 */
	public final void setActiveGroup(int groudIndex) {
		if (groudIndex >= 0 && groudIndex <= groups.size() - 1) {
			ClientViewGroup group = (ClientViewGroup) groups.get(groudIndex);
			String message = "setActiveGroup group=" + group;
			DebugLog.debug();
			int index = groups.indexOf(group);
			T clientView = (T) group.getCurrentClientView();
			if (clientView != null) {
				activeGroupIndex = index;
				setActivityView(clientView);
			}
		} else {
			throw new IllegalStateException("specify groud id not exist ["
					+ groudIndex + "]");
		}
	}

	public final void activateClientView(T clientView) {
		String message = "activeClientView view=" + clientView;
		DebugLog.debug();
		switchClientView(clientView, false);
	}

	/**
	 * With no active group, createGroupWithView calls back into activateClientView. The new group
	 * is active by then, so that second call takes the else branch and the recursion stops there.
	 * clearActive destroys the group's whole history before the view is added.
	 */
	public final void switchClientView(T view, boolean clearActive) {
		ClientViewGroup group = getActiveGroup();
		if (group == null) {
			ClientViewGroup created = createGroupWithView(view);
			activeGroupIndex = groups.indexOf(created);
		} else {
			if (clearActive) {
				group.destroyAll();
			}
			group.addClientView(view, true, true);
		}
	}

	/**
	 * Detaches and destroys the view and removes it from the active group. The index drops by one
	 * when the view sat at or before it: with [A,B,C] and C current, removing B keeps C current at
	 * index 1, and removing C makes B current.
	 */
	public final void deactivateClientView(T clientView) {
		ClientViewGroup group = getActiveGroup();
		if (group != null) {
			String message = "deActiveClientView:" + group.currentIndex;
			DebugLog.debug();
			group.manager.container.detachClientView(clientView);			
			int viewIndex = group.clientViews.indexOf(clientView);
			if (viewIndex >= 0 && viewIndex <= group.currentIndex) {
				group.currentIndex--;
			}
			clientView.destory();
			group.clientViews.remove(clientView);
		}
	}

	public final boolean isActiveClientView(T cv) {
		ClientViewGroup group = getActiveGroup();
		if (group != null) {
			T activeClientView = (T) group.getCurrentClientView();
			if (activeClientView == cv) {
				return true;
			}
		}
		return false;
	}

	public final int getGroupCount() {
		return groups.size();
	}

	public final ClientViewGroup getGroupAt(int index) {
		if (index >= 0 && index < groups.size()) {
			return (ClientViewGroup) groups.get(index);
		}
		return null;
	}

	public final ClientViewGroup getGroupById(String groupId) {
		for (int i = 0; i < groups.size(); i++) {
			ClientViewGroup grp = (ClientViewGroup) groups.get(i);
			if (grp.groupId.equals(groupId)) {
				return grp;
			}
		}
		return null;
	}

	public final int getActiveGroupIndex() {
		return activeGroupIndex;
	}

	/**
	 * Returns the index of the group that holds the view, not its position in the group; -1 when
	 * no group holds it.
	 */
	public final int indexOfClientView(T clientViewToFind) {
		for (int i = 0; i < groups.size(); i++) {
			ArrayList clist = ((ClientViewGroup) groups.get(i)).clientViews;
			if (clist.indexOf(clientViewToFind) >= 0) {
				return i;
			}
		}
		return -1;
	}

	public final ClientViewGroup getGroupOfClientView(ClientView clientView) {
		return getGroupAt(indexOfClientView((T)clientView));
	}

	/**
	 * Throws for an invalid group index, and returns null if that group has no current view.
	 */
	public final T getClientViewAt(int index) {
		if (index < 0 || index >= groups.size()) {
			throw new IllegalStateException("invalid groud index[" + index
					+ "]");
		}
		return (T) getGroupAt(index).getCurrentClientView();
	}

	public final boolean isClientViewAt(int index, T clientView) {
		T viewByPos = getClientViewAt(index);
		if (viewByPos == clientView) {
			return true;
		}
		return false;
	}

	/**
	 * Restores groups in saved order, each with its saved id. If one group fails, every group is
	 * destroyed, the list is emptied and the method returns false at once. A null bundle or a
	 * saved active index outside the restored list also gives false.
	 */
	public final boolean restoreGroups(Bundle bundle) {
		boolean success = false;
		if (bundle != null) {
			try {
				int groupSize = bundle.getInt("groups", 0);
				success = true;
				for (int i = 0; i < groupSize; i++) {
					ClientViewGroup group = new ClientViewGroup(this);
					group.groupId = bundle.getString("groupid" + i);
					if(group.restoreState(bundle)){
						groups.add(group);						
					}else{
						closeAllGroups();
						groups.clear();
						activeGroupIndex = -1;
						success = false;						
						// listFiles may return null; FileDeleteTask then deletes nothing.
						new FileDeleteTask().execute(thumbnailDir.listFiles());
						return success;
					}					
				}
				activeGroupIndex = bundle.getInt("current_group", 0);
			} catch (Exception e) {
				e.printStackTrace();				
				groups.clear();
				activeGroupIndex = -1;
				success = false;
			}
		}
		
		String message = "restore mActiveGroupIndex :" + activeGroupIndex;
		DebugLog.verbose();
		if (activeGroupIndex < 0 || activeGroupIndex >= groups.size()) {
			success = false;
		}
		if (success) {
			// A successful restore attaches the active group's current view, which notifies the
			// listener.
			setActiveGroup(activeGroupIndex);
		} else {
			// Delete unreferenced thumbnails.
			new FileDeleteTask().execute(thumbnailDir.listFiles());
		}
		return success;
	}

	/**
	 * Writes the group count, the active index clamped to 0 when out of range, and each group's id
	 * under "groupid"+i. Each group then writes its own entries, prefixed by that id, into the
	 * same bundle.
	 */
	public final void saveGroups(Bundle bundle) {
		int groupsSize = groups.size();
		bundle.putInt("groups", groupsSize);

		int currentGroup = activeGroupIndex;
		if (currentGroup < 0 || currentGroup >= groupsSize) {
			currentGroup = 0;
		}
		bundle.putInt("current_group", currentGroup);

		for (int i = 0; i < groupsSize; i++) {
			ClientViewGroup group = getGroupAt(i);
			bundle.putString("groupid" + i, group.groupId);
			group.saveState(bundle);			
		}
	}

	/**
	 * Destroys every group's views but keeps the now-empty groups in the list; callers clear it
	 * themselves when needed.
	 */
	public final void closeAllGroups() {
		for (int i = 0; i < groups.size(); i++) {
			((ClientViewGroup) groups.get(i)).destroyAll();
		}
	}
	
	/**
	 * These alias methods only forward to the matching group methods above.
	 */
	public final T getCurrentView() {
		return getActiveClientView();
	}

	public final int getGroupIndex(ClientViewGroup group) {
		return indexOfGroup(group);
	}

	public final boolean restoreState(Bundle bundle) {
		return restoreGroups(bundle);
	}

	public final int getCurrentIndex() {
		return getActiveGroupIndex();
	}

	public final int getCount() {
		return getGroupCount();
	}

	public final ClientViewGroup getClientView(String groupId) {
		return getGroupById(groupId);
	}

	/**
	 * Returns -1 for a null group or when there are no groups.
	 */
	public final int indexOfGroup(ClientViewGroup group) {
		if ((group != null) && (groups.size() > 0)) {
			return groups.indexOf(group);
		}
		return -1;
	}
}
