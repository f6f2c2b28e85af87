/*
 * Marker layer built from the fixed POINTS table. The constructor turns each pair into an
 * OverlayItem and populates the overlay, which then asks size and createItem for the items. Taps
 * go to the optional OnTapListener: onTap for a marker, and onEmptyTap for anywhere else on the
 * map.
 */
package com.zalvalin;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.ItemizedOverlay;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 标注点图层：市区的几个标注点，点中标注点或空白处时通知 OnTapListener
 */
public class MapOverlay extends ItemizedOverlay<OverlayItem> {

	public interface OnTapListener {
		void onTap(OverlayItem itemTap);

		void onEmptyTap(GeoPoint pt);
	}

	/** 标注点（纬度、经度，单位百万分之一度） */
	static final int[][] POINTS = { { 30830000, 120760000 }, { 30700000, 120880000 }, { 30690000, 120640000 } };

	private List<OverlayItem> items = new ArrayList<OverlayItem>();
	private OnTapListener onTapListener;

	public MapOverlay(Drawable marker, Context context) {
		super(marker);
		for (int[] point : POINTS) {
			items.add(new OverlayItem(new GeoPoint(point[0], point[1]), "", ""));
		}
		// Must come after filling items, because populate reads size and createItem to build the
		// overlay's own item list.
		populate();
	}

	public void setOnTapListener(OnTapListener listener) {
		this.onTapListener = listener;
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onTap(int index) {
		if (onTapListener != null) {
			onTapListener.onTap(getItem(index));
		}
		// Returning true marks the marker tap as handled, even when no listener is set.
		return true;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		// When the superclass handles the tap as a marker hit, the empty-tap callback is skipped.
		if (super.onTap(point, mapView)) {
			return true;
		}
		if (onTapListener != null) {
			onTapListener.onEmptyTap(point);
		}
		// Returning false leaves an empty tap to the map's other handlers.
		return false;
	}
}
