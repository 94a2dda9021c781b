// Stand-in for the Baidu map renderer: a marker's picture, kept as the view that draws it.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	final View view;

	BitmapDescriptor(View view) {
		this.view = view;
	}
}
