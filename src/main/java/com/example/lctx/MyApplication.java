/*
 * Holds app-wide state: the current and located city, the last known coordinates, a city list read
 * from assets, and a bitmap cache for Volley. onCreate starts a Baidu location client on a
 * separate thread. Its listener handles the first fix, stops the client, and runs CheckCity to
 * match the city against ICITY.json when it differs from curInfo. A match goes to setShared, which
 * asks the user to switch cities only on its second or later call.
 */
package com.example.lctx;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.example.lctx.util.AlertCity;
import com.example.lctx.widget.CityEntity;
import com.example.lctx.widget.PoiEntity;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

public class MyApplication extends Application {

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = null;
	public PoiEntity locInfo;
	public PoiEntity curInfo;
	public double mylat;
	public double mylng;
	public JSONArray historyImgs;
	public List<CityEntity> cities;
	private boolean loaded = false;
	public boolean loced = false;
	private MainActivity activity;
	ArrayList<String> keys = new ArrayList<String>();

	/**
	 * maxSize 20 counts entries because sizeOf is not overridden, so at most 20 bitmaps are kept
	 * whatever their size.
	 */
	private final LruCache<String, Bitmap> mImageCache = new LruCache<String, Bitmap>(
			20);

	public LruCache<String, Bitmap> getmImageCache() {
		return mImageCache;
	}

	ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

		@Override
		public void putBitmap(String key, Bitmap value) {
			mImageCache.put(key, value);
			// keys names each cached bitmap once, newest last, and drops those the LruCache evicted.
			keys.remove(key);
			keys.add(key);
			keys.retainAll(mImageCache.snapshot().keySet());

		}

		@Override
		public Bitmap getBitmap(String key) {
			return mImageCache.get(key);
		}

	};

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(this.getApplicationContext());
		SDKInitializer.initialize(getApplicationContext());

		MyLocation myLocation = new MyLocation();
		myLocation.start();

	}

	class MyLocation extends Thread {

		@Override
		public void run() {
			myListener = new MyLocationListener();
			mLocationClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			// The address is requested so that fixes carry a city name, since the listener ignores
			// fixes without one.
			option.setIsNeedAddress(true);
			mLocationClient.setLocOption(option);
			mLocationClient.start();

		}

	}

	class MyLocationListener implements BDLocationListener {
		PoiEntity entity;

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location.getCity() != null) {
				entity = new PoiEntity();
				entity.setName(location.getCity());
				entity.setX(location.getLatitude());
				entity.setY(location.getLongitude());

				// Coordinates are recorded before the city comparison, and entity keeps latitude
				// in X and longitude in Y.
				mylat = location.getLatitude();
				mylng = location.getLongitude();
				// CheckCity runs only when curInfo has a name that does not contain the located
				// one. For example, "Xiamen City" against a located "Xiamen" is skipped.
				if (curInfo != null && curInfo.getName() != null
						&& !curInfo.getName().contains(entity.getName())) {
					new CheckCity(entity).execute("");
				}
			}
			// Stopping and unregistering here, even after a fix without a city, means only the
			// first delivered location is handled per app start.
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(myListener);

		}

	}

	/**
	 * 根据定位设置地标
	 */
	public synchronized void setShared(PoiEntity city, int from,
			MainActivity context) {
		// A from value of 1 means a located city from CheckCity. Any other value records the
		// activity used later for the dialog and the event.
		if (from == 1) {
			this.locInfo = city;
		} else {
			this.activity = context;
		}
		// The first call, from either path, only stores its value and sets loaded. A later call
		// prompts when the located name differs from curInfo's, so the dialog follows whichever of
		// the two calls arrives second.
		if (!loaded) {

		} else {
			if (locInfo == null) {
				return;
			}

			if (!locInfo.getName().equals(curInfo.getName())) {
				alertDialog(activity);
			}
		}
		loaded = true;
	}

	class CheckCity extends AsyncTask<String, String, String> {

		DefaultHttpClient client = new DefaultHttpClient();
		PoiEntity city;

		public CheckCity(PoiEntity cur) {
			city = cur;
		}

		@Override
		protected String doInBackground(String... params) {
			// The list is parsed once and kept in cities. A failed parse returns "error" and
			// leaves it null, so the next check tries again.
			if (cities == null) {
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					cities = objectMapper.readValue(
							getAssets().open("ICITY.json"),
							objectMapper.getTypeFactory()
									.constructCollectionType(ArrayList.class,
											CityEntity.class));
				} catch (Exception e) {
					e.printStackTrace();

					return "error";

				}
			}

			if (cities.size() != 0) {
				for (CityEntity entity : cities) {
					// The first entry whose name contains the located name wins and overwrites the
					// name, id and province id; for example, "Xiamen" becomes the list's "Xiamen
					// City".
					if (entity.getName().contains(city.getName())) {
						city.setName(entity.getName());
						city.setId(entity.getId());
						city.setProvinceid(entity.getProvinceid());
						return "checkok";
					}

				}
			}

			return "empty";
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("checkok"))
				setShared(city, 1, null);

			super.onPostExecute(result);
		}

	}

	public void alertDialog(Context context) {
		new AlertDialog.Builder(context)
				.setMessage(R.string.alert_city)
				.setTitle(R.string.alert_city_title)
				.setPositiveButton(R.string.ok_str,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Accepting adopts the located city as current and notifies the
								// stored activity, while cancelling leaves curInfo unchanged.
								curInfo = locInfo;
								activity.sendEvent(new AlertCity(curInfo
										.getName(), curInfo.getId()));
							}
						})
				.setNegativeButton(R.string.cancel_str,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	
	public ImageLoader.ImageCache getImageCache() {
		return imageCache;
	}

	/**
	 * A replacement cache bypasses mImageCache and keys, so getlikestrBitmap cannot find bitmaps
	 * put through it.
	 */
	public void setImageCache(ImageLoader.ImageCache imageCache) {
		this.imageCache = imageCache;
	}
	/**
	 * Returns the first cached bitmap whose key contains str, in insertion order, or null when
	 * none is cached.
	 */
	public Bitmap getlikestrBitmap(String str){
		Bitmap bitmap = null;
		for(Iterator<String> index = keys.iterator();index.hasNext();){
			String keyvalue = index.next();
			if(keyvalue.contains(str)){
				bitmap = mImageCache.get(keyvalue);
				break;
			}
		}
		return bitmap;
		
	}

}
