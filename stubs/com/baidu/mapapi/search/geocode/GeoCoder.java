// Stand-in for the Baidu geocoding server: the lookup is handed on to android.location.Geocoder
// (getFromLocationName) off the main thread, and the result comes back on the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(final GeoCodeOption option) {
		new Thread() {
			@Override
			public void run() {
				LatLng location = null;
				try {
					// The city is ignored here; Baidu searches the address within the given city.
					List<Address> found = new Geocoder(SDKInitializer.getContext())
							.getFromLocationName(option.address, 1);
					if (found != null && !found.isEmpty()) {
						location = new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude());
					}
				} catch (Exception e) {
					location = null;
				}
				final GeoCodeResult result = new GeoCodeResult(location);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetGeoCodeResult(result);
						}
					}
				});
			}
		}.start();
		return true;
	}
}
