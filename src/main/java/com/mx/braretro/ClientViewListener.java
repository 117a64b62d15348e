package com.mx.braretro;

/**
 * The manager calls onClientViewGroupChange after every group add or remove.
 */
public interface ClientViewListener<T extends ClientView>{
	/**
	 * Client View changed
	 * 
	 * @param clientView The new active view.
	 */
	void onClientViewChange(T clientView);

	/**
	 * ClientViewGroup changed, may be clientview changed too
	 */
	void onClientViewGroupChange();
}
