/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. The device
 * location service is not rebuilt: a fix handed to onLocationFix (the device's part) reaches every
 * registered listener.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void onLocationFix(BDLocation location) {
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}
}
