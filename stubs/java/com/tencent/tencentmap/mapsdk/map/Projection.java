/*
 * Stand-in for the Tencent map SDK's projection (com.tencent.tencentmap.mapsdk.map), which cannot
 * be had: converts between GeoPoints and pixels of a MapView in the Web Mercator projection, with
 * the map's centre in the middle of the view and a world 256 * 2^zoom pixels wide.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Point;

public class Projection {

	private static final double EQUATOR_METRES = 40075016.686;

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double worldSize() {
		return 256.0 * Math.pow(2, mapView.getZoomLevel());
	}

	private static double worldX(GeoPoint p, double world) {
		return (p.getLongitudeE6() / 1e6 + 180) / 360 * world;
	}

	private static double worldY(GeoPoint p, double world) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1e6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * world;
	}

	/** Pixel position of the point in the view; fills and returns out, or a new Point if null. */
	public Point toPixels(GeoPoint point, Point out) {
		double world = worldSize();
		GeoPoint centre = mapView.getMapCenter();
		if (out == null) {
			out = new Point();
		}
		out.x = (int) Math.round(worldX(point, world) - worldX(centre, world) + mapView.getWidth() / 2.0);
		out.y = (int) Math.round(worldY(point, world) - worldY(centre, world) + mapView.getHeight() / 2.0);
		return out;
	}

	/** The point shown at the given pixel of the view. */
	public GeoPoint fromPixels(int x, int y) {
		double world = worldSize();
		GeoPoint centre = mapView.getMapCenter();
		double wx = worldX(centre, world) + x - mapView.getWidth() / 2.0;
		double wy = worldY(centre, world) + y - mapView.getHeight() / 2.0;
		double lon = wx / world * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world))));
		return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
	}

	/** Pixels that the given distance in metres covers at the equator at the current zoom. */
	public float metersToEquatorPixels(float metres) {
		return (float) (metres * worldSize() / EQUATOR_METRES);
	}
}
