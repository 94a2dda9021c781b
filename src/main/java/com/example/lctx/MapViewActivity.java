/*
 * Adds one Baidu map marker for each PoiEntity of the "pois" extra, drawn from a LocationView of
 * its door price. The markers are kept in a list in the same order as pois. Tapping a marker finds
 * its index in that list, fills the one shared MapMarkerWindow with that spot's name, id, index
 * and cached image (or a default drawable), and shows the window over the marker. The window calls
 * back viewdetail with the spot id to open view/getview/{id} in WebScanActivity. It calls
 * checklink with the marker index to send a geo: URI to whichever app handles ACTION_VIEW.
 */
package com.example.lctx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.lctx.view.LocationView;
import com.example.lctx.view.MapMarkerWindow;
import com.example.lctx.widget.PoiEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the spots of the "pois" extra on the map as price markers; a tapped marker shows its
 * window, whose image opens the spot page and whose link hands the spot to a map app.
 */
public class MapViewActivity extends Activity implements BaiduMap.OnMarkerClickListener,
		MapMarkerWindow.ViewScan, MapMarkerWindow.Viewlink {
	MapView mapView;
	BaiduMap map;
	ArrayList<PoiEntity> pois;
	/**
	 * This list runs parallel to pois: markers.get(i) is the overlay for pois.get(i), and
	 * onMarkerClick and checklink depend on that.
	 */
	List<Marker> markers = new ArrayList<Marker>();
	MapMarkerWindow window;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapView = new MapView(this);
		setContentView(mapView);
		map = mapView.getMap();
		pois = getIntent().getParcelableArrayListExtra("pois");
		// A missing extra becomes an empty list, so the map shows no markers instead of failing in
		// the loop.
		if (pois == null) {
			pois = new ArrayList<PoiEntity>();
		}
		// PoiEntity keeps the latitude in X and the longitude in Y.
		for (PoiEntity poi : pois) {
			MarkerOptions options = new MarkerOptions().position(new LatLng(poi.getX(), poi.getY()))
					.icon(BitmapDescriptorFactory.fromView(new LocationView(this, poi.getDoorprice())));
			markers.add((Marker) map.addOverlay(options));
		}
		map.setOnMarkerClickListener(this);
		// One window is reused for every marker, and each click overwrites its contents before
		// showing it.
		window = new MapMarkerWindow(this);
		window.setViewscan(this);
		window.setViewlink(this);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// indexOf gives the spot only because markers and pois were filled in the same order.
		int index = markers.indexOf(marker);
		PoiEntity poi = pois.get(index);
		window.setViewName(poi.getName());
		window.setViewId(poi.getId());
		window.setMarkerIndex(index);
		Bitmap bitmap = poi.getImagename() == null ? null
				: ((MyApplication) getApplication()).getlikestrBitmap(poi.getImagename());
		if (bitmap != null) {
			window.setViewBitmap(bitmap);
		} else {
			window.setViewBitmapId(R.drawable.map_window_img);
		}
		// The window stands above the marker.
		int above = -(int) (48 * getResources().getDisplayMetrics().density);
		map.showInfoWindow(new InfoWindow(window, marker.getPosition(), above));
		return true;
	}

	@Override
	public void viewdetail(String id) {
		Intent intent = new Intent(this, WebScanActivity.class);
		intent.putExtra("url", "view/getview/" + id);
		startActivity(intent);
	}

	@Override
	public void checklink(int markerIndex) {
		PoiEntity poi = pois.get(markerIndex);
		// Latitude comes first. For example, X=34.75 and Y=113.62 give
		// geo:34.75,113.62?q=34.75,113.62(name), with the name URI-encoded.
		String point = poi.getX() + "," + poi.getY();
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point
				+ "(" + Uri.encode(poi.getName()) + ")")));
	}
}
