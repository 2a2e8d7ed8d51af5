package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for the Baidu map SDK's MKAddrInfo: type 0 answers a geocode, type 1 a reverse geocode. */
public class MKAddrInfo {
	public int type;
	public GeoPoint geoPt;
	public String strAddr;
}
