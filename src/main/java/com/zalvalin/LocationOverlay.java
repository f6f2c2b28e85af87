/*
 * Map layer that draws the user's location. Set the point and accuracy radius first; each map draw
 * then projects the point to pixels and paints a translucent accuracy circle, its outline and the
 * centred marker bitmap. Nothing is drawn until a point has been set.
 */
package com.zalvalin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.Overlay;

/**
 * 我的位置图层：在定位点画出精度圆和位置图标，未定位时不画
 */
public class LocationOverlay extends Overlay {
	private Bitmap bmpMarker;
	private GeoPoint geoPoint;
	private float accuracy;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LocationOverlay(Bitmap bmpMarker) {
		this.bmpMarker = bmpMarker;
	}

	/** 精度半径，单位米 */
	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public void setGeoCoords(GeoPoint point) {
		this.geoPoint = point;
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView) {
		if (geoPoint == null) {
			return;
		}
		Point p = mapView.getProjection().toPixels(geoPoint, null);
		// Converts the accuracy in metres to a pixel radius at the current zoom, so the circle
		// scales with the map.
		float radius = mapView.getProjection().metersToEquatorPixels(accuracy);
		paint.setStyle(Paint.Style.FILL);
		// The fill is more transparent than the outline drawn next in the same colour.
		paint.setColor(Color.argb(0x40, 0x1E, 0x88, 0xE5));
		canvas.drawCircle(p.x, p.y, radius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.argb(0xA0, 0x1E, 0x88, 0xE5));
		canvas.drawCircle(p.x, p.y, radius, paint);
		if (bmpMarker != null) {
			// Offsets by half the bitmap size so the marker's centre sits on the point.
			canvas.drawBitmap(bmpMarker, p.x - bmpMarker.getWidth() / 2, p.y - bmpMarker.getHeight() / 2, null);
		}
	}
}
