/*
 * Stand-in for the Tencent location SDK's TencentLocationListener (com.tencent.map.geolocation),
 * which cannot be had: receives fixes from TencentLocationManager.
 */
package com.tencent.map.geolocation;

public interface TencentLocationListener {

	void onLocationChanged(TencentLocation location, int error, String reason);

	void onStatusUpdate(String name, int status, String desc);
}
