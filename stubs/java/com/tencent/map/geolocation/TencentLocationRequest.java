/*
 * Stand-in for the Tencent location SDK's TencentLocationRequest (com.tencent.map.geolocation),
 * which cannot be had: how often fixes are wanted.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {

	private long interval = 10000;

	private TencentLocationRequest() {
	}

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	/** Minimum time between fixes, in milliseconds. */
	public TencentLocationRequest setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	long getInterval() {
		return interval;
	}
}
