// Stand-in for the Baidu map renderer: no tiles are drawn; the markers' views are placed by their
// coordinates within the box that holds all of them, the info window above its point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xD8));
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Markers and the info window keep their own size. */
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
		double minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
		for (Marker marker : map.markers) {
			minLat = Math.min(minLat, marker.position.latitude);
			maxLat = Math.max(maxLat, marker.position.latitude);
			minLng = Math.min(minLng, marker.position.longitude);
			maxLng = Math.max(maxLng, marker.position.longitude);
		}
		int margin = Math.min(right - left, bottom - top) / 6;
		int width = right - left - 2 * margin;
		int height = bottom - top - 2 * margin;
		for (Marker marker : map.markers) {
			int[] point = project(marker.position, minLat, maxLat, minLng, maxLng, margin, width, height);
			place(marker.icon.view, point[0], point[1]);
		}
		if (map.infoWindow != null) {
			int[] point = project(map.infoWindow.position, minLat, maxLat, minLng, maxLng, margin, width, height);
			place(map.infoWindow.view, point[0], point[1] + map.infoWindow.yOffset);
		}
	}

	private static int[] project(LatLng p, double minLat, double maxLat, double minLng, double maxLng,
			int margin, int width, int height) {
		double x = maxLng > minLng ? (p.longitude - minLng) / (maxLng - minLng) : 0.5;
		double y = maxLat > minLat ? (maxLat - p.latitude) / (maxLat - minLat) : 0.5;
		return new int[] { margin + (int) (x * width), margin + (int) (y * height) };
	}

	/** Puts the view's bottom centre on the point, kept within the map's width. */
	private void place(View view, int x, int y) {
		int w = view.getMeasuredWidth();
		int h = view.getMeasuredHeight();
		int left = Math.max(0, Math.min(x - w / 2, getWidth() - w));
		view.layout(left, y - h, left + w, y);
	}
}
