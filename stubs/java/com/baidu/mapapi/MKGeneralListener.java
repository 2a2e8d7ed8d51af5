package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK's MKGeneralListener: the engine's network and key callbacks. */
public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
