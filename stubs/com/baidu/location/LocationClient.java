/*
 * Stand-in for the Baidu location SDK (a device, not rebuilt): after start() it reports the position set by the
 * system properties stub.location.lat, stub.location.lng and stub.location.city (defaults 41.80, 123.43, "沈阳市")
 * to the registered listeners on the main thread, once or every scan span, until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation l = new BDLocation(Double.parseDouble(System.getProperty("stub.location.lat", "41.80")),
					Double.parseDouble(System.getProperty("stub.location.lng", "123.43")),
					option.needAddress ? System.getProperty("stub.location.city", "沈阳市") : null);
			if (option.scanSpan >= 1000) {
				main.postDelayed(this, option.scanSpan);
			} else {
				started = false;
			}
			for (BDLocationListener x : listeners) {
				x.onReceiveLocation(l);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			main.post(report);
		}
	}

	public void stop() {
		started = false;
		main.removeCallbacks(report);
	}
}
