package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's Projection: pixels of the MapView to points and back, linear
 * around the view's centre, 256 pixels spanning 360 degrees at zoom 0.
 */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double microdegreesPerPixel() {
		return 360e6 / (256 * Math.pow(2, mapView.zoom));
	}

	public GeoPoint fromPixels(int x, int y) {
		double scale = microdegreesPerPixel();
		GeoPoint c = mapView.center;
		return new GeoPoint((int) (c.getLatitudeE6() - (y - mapView.getHeight() / 2) * scale),
				(int) (c.getLongitudeE6() + (x - mapView.getWidth() / 2) * scale));
	}

	public Point toPixels(GeoPoint point, Point out) {
		double scale = microdegreesPerPixel();
		GeoPoint c = mapView.center;
		if (out == null) {
			out = new Point();
		}
		out.x = (int) Math.round(mapView.getWidth() / 2 + (point.getLongitudeE6() - c.getLongitudeE6()) / scale);
		out.y = (int) Math.round(mapView.getHeight() / 2 - (point.getLatitudeE6() - c.getLatitudeE6()) / scale);
		return out;
	}
}
