/*
 * Stand-in for the Tencent location SDK's TencentLocation (com.tencent.map.geolocation), which
 * cannot be had: one position fix, wrapping an android.location.Location.
 */
package com.tencent.map.geolocation;

import android.location.Location;

public class TencentLocation {

	/** Error code passed with a good fix. */
	public static final int ERROR_OK = 0;

	private final Location location;

	TencentLocation(Location location) {
		this.location = location;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	/** Accuracy radius in metres. */
	public float getAccuracy() {
		return location.getAccuracy();
	}
}
