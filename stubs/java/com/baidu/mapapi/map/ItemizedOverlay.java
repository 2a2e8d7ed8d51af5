package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK's ItemizedOverlay: items kept in the order they are added. The
 * MapView hands a tap near item i to onTap(i); nothing is drawn.
 */
public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	/** How near, in pixels, a tap must fall to an item's point to hit it. */
	static final int HIT_RADIUS = 24;
	protected final MapView mMapView;
	private final Drawable defaultMarker;
	private final ArrayList<T> items = new ArrayList<T>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mMapView = mapView;
	}

	public void addItem(T item) {
		items.add(item);
	}

	/** The item's point has changed: it is kept, at its new place, in the same position. */
	public boolean updateItem(T item) {
		return items.contains(item);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	protected boolean onTap(int index) {
		return true;
	}

	/** The nearest item within the hit radius of the pixel, or -1. */
	int hit(int x, int y) {
		int best = -1;
		long bestDistance = (long) HIT_RADIUS * HIT_RADIUS;
		for (int i = 0; i < items.size(); i++) {
			Point p = mMapView.getProjection().toPixels(items.get(i).getPoint(), null);
			long dx = p.x - x, dy = p.y - y;
			if (dx * dx + dy * dy <= bestDistance) {
				bestDistance = dx * dx + dy * dy;
				best = i;
			}
		}
		return best;
	}

	boolean tapAt(int x, int y) {
		int index = hit(x, y);
		return index >= 0 && onTap(index);
	}
}
