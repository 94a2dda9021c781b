// Stand-in for the Baidu map renderer: the map of a MapView, holding its markers and info window.
package com.baidu.mapapi.map;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	final MapView mapView;
	final List<Marker> markers = new ArrayList<Marker>();
	InfoWindow infoWindow;
	OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Marker addOverlay(MarkerOptions options) {
		final Marker marker = new Marker(options.position, options.icon);
		markers.add(marker);
		// A marker's view stays a real clickable child of the map here, unlike the Baidu SDK,
		// which draws markers as pictures.
		marker.icon.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		mapView.addView(marker.icon.view);
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void showInfoWindow(InfoWindow window) {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
		}
		infoWindow = window;
		mapView.addView(window.view);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
