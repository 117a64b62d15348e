/*
 * Shows one client view at a time and removes it on request.
 */
package com.mx.braretro;

public interface ClientViewContainer extends ClientViewLifecycle {
	void attachClientView(ClientView cv);

	void detachClientView(ClientView cv);
}
