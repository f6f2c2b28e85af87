/*
 * Stand-in for the Tencent map SDK's OverlayItem (com.tencent.tencentmap.mapsdk.map), which cannot
 * be had: one marked point of an ItemizedOverlay.
 */
package com.tencent.tencentmap.mapsdk.map;

public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
