/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), written for this
 * app. A device service stand-in: start() asks the platform's LocationManager for one fix (the
 * last known one of the network, gps or passive provider, else the first update of an enabled
 * provider), takes the city from android.location.Geocoder when it can, and calls each
 * registered listener once on the main thread; null when no provider can give a fix. A fix from
 * the gps provider is TypeGpsLocation, any other TypeNetWorkLocation. stop() cancels a pending
 * request. A run or a test sets the position through the platform (e.g. Robolectric's
 * ShadowLocationManager).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private static final String[] PROVIDERS = { LocationManager.NETWORK_PROVIDER,
			LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationManager locationManager;
	private LocationListener updatesListener;
	private boolean started = false;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** 请求一次定位 */
	public void start() {
		started = true;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			deliver(null);
			return;
		}
		for (String provider : PROVIDERS) {
			try {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null) {
					geocode(last);
					return;
				}
			} catch (RuntimeException e) {
				// 没有此定位方式或没有定位权限
			}
		}
		// 没有已知位置：等待第一个定位更新
		updatesListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				removeUpdates();
				geocode(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		boolean requested = false;
		for (String provider : PROVIDERS) {
			if (LocationManager.PASSIVE_PROVIDER.equals(provider))
				continue;
			try {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, 0, 0, updatesListener, Looper.getMainLooper());
					requested = true;
				}
			} catch (RuntimeException e) {
				// 没有此定位方式或没有定位权限
			}
		}
		if (!requested) {
			removeUpdates();
			deliver(null);
		}
	}

	/** 停止定位，未回调的结果不再回调 */
	public void stop() {
		started = false;
		removeUpdates();
	}

	private void removeUpdates() {
		if (updatesListener != null) {
			try {
				locationManager.removeUpdates(updatesListener);
			} catch (RuntimeException e) {
			}
			updatesListener = null;
		}
	}

	/** 后台线程中用Geocoder取城市名，再回调 */
	private void geocode(final Location location) {
		new Thread() {
			@Override
			public void run() {
				String city = null;
				try {
					if (Geocoder.isPresent()) {
						List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(
								location.getLatitude(), location.getLongitude(), 1);
						if (addresses != null && addresses.size() > 0) {
							city = addresses.get(0).getLocality();
						}
					}
				} catch (Exception e) {
					// 无网络等，城市名为空
				}
				int locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
						? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
				deliver(new BDLocation(locType, location.getLatitude(), location.getLongitude(), city));
			}
		}.start();
	}

	private void deliver(final BDLocation location) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started)
					return;
				started = false;
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
