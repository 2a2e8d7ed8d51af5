package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's LocationData: the point a MyLocationOverlay marks. */
public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
