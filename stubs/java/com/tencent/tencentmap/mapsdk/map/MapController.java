/*
 * Stand-in for the Tencent map SDK's MapController (com.tencent.tencentmap.mapsdk.map), which
 * cannot be had: sets the zoom and the centre of its MapView.
 */
package com.tencent.tencentmap.mapsdk.map;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int zoomLevel) {
		mapView.setZoomLevel(zoomLevel);
	}

	/** Moves the centre to the point at once, then runs the callback (may be null). */
	public void animateTo(GeoPoint point, Runnable after) {
		mapView.setMapCenter(point);
		if (after != null) {
			after.run();
		}
	}
}
