package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's MyLocationOverlay: it keeps the location it is given. */
public class MyLocationOverlay extends Overlay {
	protected final MapView mapView;
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public boolean enableCompass() {
		return true;
	}
}
