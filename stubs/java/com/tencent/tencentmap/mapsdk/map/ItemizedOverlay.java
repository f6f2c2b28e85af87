/*
 * Stand-in for the Tencent map SDK's ItemizedOverlay (com.tencent.tencentmap.mapsdk.map), which
 * cannot be had: an overlay of marked points. A subclass supplies its items through createItem and
 * size and calls populate; each item is drawn as the marker with its bottom centre on the point,
 * and a tap on a marker calls onTap(index).
 */
package com.tencent.tencentmap.mapsdk.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.marker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items from createItem(0 .. size() - 1). */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public Item getItem(int position) {
		return items.get(position);
	}

	/** Called when the marker of the item at index is tapped; true if the tap was handled. */
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView) {
		Point p = new Point();
		int w = marker.getBounds().width();
		int h = marker.getBounds().height();
		for (Item item : items) {
			mapView.getProjection().toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x - w / 2 - marker.getBounds().left, p.y - h - marker.getBounds().top);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(point, null);
		Point p = new Point();
		int w = marker.getBounds().width();
		int h = marker.getBounds().height();
		for (int i = items.size() - 1; i >= 0; i--) {
			mapView.getProjection().toPixels(items.get(i).getPoint(), p);
			if (tap.x >= p.x - w / 2 && tap.x <= p.x + w - w / 2 && tap.y >= p.y - h && tap.y <= p.y) {
				return onTap(i);
			}
		}
		return false;
	}
}
