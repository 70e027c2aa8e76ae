/**
 * Stand-in for Baidu's LocationClient: start() posts one report on the main
 * looper to every registered listener's onReceiveLocation. The report holds the position Android's
 * LocationManager last knew (GPS provider first, then network), or a BDLocation with no fix
 * (Double.MIN_VALUE) when there is none or location access is refused. stop() drops a report that
 * has not been delivered yet.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = lastKnownLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private BDLocation lastKnownLocation() {
		BDLocation result = new BDLocation();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return result;
		}
		Location known = lastKnown(manager, LocationManager.GPS_PROVIDER);
		if (known == null) {
			known = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
		}
		if (known != null) {
			result.setLatitude(known.getLatitude());
			result.setLongitude(known.getLongitude());
		}
		return result;
	}

	private static Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			// No location permission: the SDK reports "no fix" then.
			return null;
		} catch (IllegalArgumentException e) {
			// The device has no such provider.
			return null;
		}
	}
}
