/*
 * Stand-in for the Tencent map SDK's Overlay (com.tencent.tencentmap.mapsdk.map), which cannot be
 * had: a layer drawn over the map. The MapView calls draw on every draw of the map and offers each
 * tap to its overlays, topmost first, until one returns true.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Canvas;

public abstract class Overlay {

	protected void draw(Canvas canvas, MapView mapView) {
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
