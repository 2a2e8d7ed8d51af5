package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Baidu map SDK's MKSearch. It has no map data: a reverse geocode answers the
 * point written as "latitude,longitude", and a geocode finds a point only where the address text
 * holds one written that way; otherwise it answers error 100, not found. Answers arrive later, on
 * the main thread.
 */
public class MKSearch {
	public static final int ERROR_NOT_FOUND = 100;
	private static final Pattern POINT = Pattern.compile("(-?\\d{1,2}(?:\\.\\d+)?)\\s*,\\s*(-?\\d{1,3}(?:\\.\\d+)?)");
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(GeoPoint point) {
		MKAddrInfo info = new MKAddrInfo();
		info.type = 1;
		info.geoPt = point;
		info.strAddr = String.format(Locale.US, "%.6f,%.6f", point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6);
		answer(info, 0);
		return 0;
	}

	public int geocode(String address, String city) {
		Matcher m = POINT.matcher(address == null ? "" : address);
		if (!m.find()) {
			answer(null, ERROR_NOT_FOUND);
			return 0;
		}
		MKAddrInfo info = new MKAddrInfo();
		info.type = 0;
		info.strAddr = address;
		info.geoPt = new GeoPoint((int) (Double.parseDouble(m.group(1)) * 1e6), (int) (Double.parseDouble(m.group(2)) * 1e6));
		answer(info, 0);
		return 0;
	}

	private void answer(final MKAddrInfo info, final int error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetAddrResult(info, error);
				}
			}
		});
	}
}
