package com.baidu.mapapi.search;

/** Stand-in for the Baidu map SDK's MKSearchListener: the geocoding answer. */
public interface MKSearchListener {
	void onGetAddrResult(MKAddrInfo result, int error);
}
