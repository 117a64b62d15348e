/*
 * Reacts only to satellite-status GPS events by refreshing the view's last known location; other
 * events are ignored.
 */
package com.mx.garralia.weather;

import android.location.GpsStatus;

final class GpsStatusListener implements GpsStatus.Listener {
	final MxWeatherView view;
	
	GpsStatusListener(MxWeatherView weatherview) {
		view = weatherview;
	}

	@Override
	public final void onGpsStatusChanged(int event){
		if(event == GpsStatus.GPS_EVENT_SATELLITE_STATUS){
			view.updateLastKnownLocation();
		}		
	}
}
