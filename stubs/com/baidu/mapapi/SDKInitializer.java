// Stand-in for the Baidu map SDK's initializer: keeps the application context for the geocoder.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context applicationContext) {
		context = applicationContext;
	}

	public static Context getContext() {
		return context;
	}
}
