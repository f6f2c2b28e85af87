/*
 * Stand-in for the Tencent location SDK's TencentLocationManager (com.tencent.map.geolocation),
 * which cannot be had. Fixes come from Android's LocationManager: the GPS and network providers,
 * at the request's interval, each passed on as a TencentLocation with ERROR_OK.
 */
package com.tencent.map.geolocation;

import java.util.HashMap;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

public class TencentLocationManager {

	private static TencentLocationManager instance;

	private final LocationManager locationManager;
	private final HashMap<TencentLocationListener, LocationListener> listeners =
			new HashMap<TencentLocationListener, LocationListener>();

	private TencentLocationManager(Context context) {
		locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized TencentLocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new TencentLocationManager(context);
		}
		return instance;
	}

	/** Starts fixes for the listener on the main thread, replacing an earlier request of it. */
	public void requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
		removeUpdates(listener);
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new TencentLocation(location), TencentLocation.ERROR_OK, "");
			}
		};
		listeners.put(listener, forward);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (locationManager.getAllProviders().contains(provider)) {
				try {
					locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, forward,
							Looper.getMainLooper());
				} catch (SecurityException e) {
					Log.w("TencentLocationManager", "no permission for " + provider, e);
				}
			}
		}
	}

	public void removeUpdates(TencentLocationListener listener) {
		LocationListener forward = listeners.remove(listener);
		if (forward != null) {
			locationManager.removeUpdates(forward);
		}
	}
}
