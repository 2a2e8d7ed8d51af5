package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient. There is no location device: the fix comes
 * from the system properties location.latitude, location.longitude, location.radius,
 * location.direction and location.address (a point in Beijing by default). Each start() and each
 * requestLocation() while started gives every registered listener one fix, on the main thread;
 * nothing arrives after stop().
 */
public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	/**
	 * The context is ignored.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The option is stored but never read, so its settings change nothing here, unlike the SDK.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliver();
		return 0;
	}

	private void deliver() {
		final BDLocation fix = new BDLocation(
				Double.parseDouble(System.getProperty("location.latitude", "39.915")),
				Double.parseDouble(System.getProperty("location.longitude", "116.404")),
				Float.parseFloat(System.getProperty("location.radius", "50")),
				Float.parseFloat(System.getProperty("location.direction", "0")),
				System.getProperty("location.address", "北京市东城区东长安街"));
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A fix posted before stop() is dropped if stop() runs first.
				if (started) {
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
						listener.onReceiveLocation(fix);
					}
				}
			}
		});
	}
}
