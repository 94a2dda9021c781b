/*
 * Drives the home tab of the main screen against the test server and checks what it shows and what
 * its taps start. Each test builds the main screen, waits for content fetched in the background,
 * then clicks views and reads the next started activity from the Robolectric shadow. Started
 * intents are consumed one at a time, so clicks and reads must alternate in order. Two tests take
 * the server down and bring it back in a finally block so later tests still find it. The location
 * test seeds the geocoder shadow's shared place list and the shadowed location manager before the
 * app asks for a fix.
 */
package com.example.lctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.example.lctx.widget.HomePagerAdapter;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/** Jobs 3 to 7: the home tab's banner, news, links, customer service and location check. */
@Config(shadows = DeviceGeocoder.class)
public class HomeTest extends AppTestBase {

	/**
	 * Consumes the next started activity and asserts it is the web page screen, returning its
	 * intent so the caller can check the url extra; each click needs its own call.
	 */
	static Intent nextWebPage(MainActivity main) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WebScanActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void bannerIsShownKeptAndSavedThenShownOffline() throws Exception {
		MainActivity main = startMain();
		ViewPager pager = main.findViewById(R.id.home_viewpager);
		waitFor("the banner", () -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.dot_container)).getChildCount());
		// The banner list is kept as JSON in the app's preferences, which is what lets the offline
		// run below still show three pages.
		JSONArray kept = new JSONArray(app.getSharedPreferences("share", Context.MODE_PRIVATE).getString("historyimgs", "[]"));
		assertEquals("/img/banner1.png", kept.getJSONObject(0).getString("image"));

		pager.getChildAt(0).performClick();
		assertEquals("news/notice/1", nextWebPage(main).getStringExtra("url"));

		// the last banner arrives once its page is near: then all are saved to the cache folder
		pager.setCurrentItem(2);
		// Looks in the external cache folder when external storage is mounted and in the internal
		// one otherwise, so the check finds the files wherever this device would hold them.
		File dir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				? main.getExternalCacheDir() : main.getCacheDir();
		File saved = new File(dir, "banner2_banner3.png");
		waitFor("the banners to be saved", () -> saved.length() > 0 && new File(dir, "banner0_banner1.png").length() > 0);
		pager.setCurrentItem(0);
		// With the default off-screen limit of one, returning to page 0 keeps only pages 0 and 1,
		// so the child count drops to two once page 2's view is removed.
		waitFor("the far page's view to go", () -> pager.getChildCount() == 2);

		// an image path without a leading slash is joined to baseurl as it stands
		HomePagerAdapter adapter = new HomePagerAdapter(main, new JSONArray("[{\"image\":\"img/banner2.png\",\"url\":\"\"}]"),
				Volley.newRequestQueue(main), true);
		// Builds an adapter directly with a single entry whose path has no leading slash, and
		// waits for a drawable to prove the image still loads.
		ImageView joined = (ImageView) adapter.instantiateItem(new FrameLayout(main), 0);
		waitFor("the image", () -> joined.getDrawable() != null);

		// With the server down, the new main screen can only build its banner from the kept list
		// and the saved image files.
		stopServer();
		try {
			MainActivity offline = startMain();
			ViewPager offlinePager = offline.findViewById(R.id.home_viewpager);
			waitFor("the kept banner", () -> offlinePager.getAdapter() != null);
			assertEquals(3, offlinePager.getAdapter().getCount());
			ImageView page = (ImageView) offlinePager.getChildAt(0);
			assertNotNull(((BitmapDrawable) page.getDrawable()).getBitmap());
		} finally {
			// Restarting in finally keeps the server up for later tests even when an assertion
			// above fails.
			startServer();
		}
	}

	@Test
	public void newsAndNoticesListAndOpenTheirPages() {
		MainActivity main = startMain();
		LinearLayout news = main.findViewById(R.id.home_trallistContainer);
		LinearLayout notices = main.findViewById(R.id.home_noticeContainer);
		waitFor("news and notices", () -> news.getChildCount() > 0 && notices.getChildCount() > 0);
		assertEquals(8, news.getChildCount());
		assertEquals(10, notices.getChildCount());
		View second = news.getChildAt(1);
		assertEquals("清明上河园推出夜游项目", ((TextView) second.findViewById(R.id.travelnews_item_name)).getText().toString());
		assertEquals(View.INVISIBLE, second.findViewById(R.id.travelnews_item_hot).getVisibility());
		assertEquals(View.VISIBLE, news.getChildAt(0).findViewById(R.id.travelnews_item_hot).getVisibility());

		second.performClick();
		assertEquals("ViewNews/getnews/2", nextWebPage(main).getStringExtra("url"));
		notices.getChildAt(0).performClick();
		assertEquals("news/notice/1", nextWebPage(main).getStringExtra("url"));
	}

	@Test
	public void linksOpenTheirPagesAndTheSearchFieldOpensSearch() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.home_nav3).performClick();
		assertEquals("hotel/list", nextWebPage(main).getStringExtra("url"));
		main.findViewById(R.id.notice_more).performClick();
		assertEquals("news/notice", nextWebPage(main).getStringExtra("url"));

		main.findViewById(R.id.main_poi).requestFocus();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// The search screen receives the current city; these are the default city's id and name
		// set on first run.
		assertEquals("152", search.getStringExtra("cityid"));
		assertEquals("郑州市", search.getStringExtra("cityname"));

		// made anew, as after a turn of the phone, the main screen shows one home tab
		mainController.recreate();
		// Recreating must not stack a second home fragment on the one restored by the fragment
		// manager.
		assertEquals(1, mainController.get().getSupportFragmentManager().getFragments().size());
		Object home = mainController.get().getSupportFragmentManager().getFragments().get(0);
		mainController.pause().stop().destroy();
		// Reflection reads the home fragment's private timer, since nothing public exposes it.
		Field timerField = home.getClass().getDeclaredField("timer");
		timerField.setAccessible(true);
		Timer timer = (Timer) timerField.get(home);
		// A cancelled Timer throws IllegalStateException on schedule, so this proves the destroyed
		// fragment cancelled its timer.
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 1000));

		// before any city is current, search opens for all cities
		app.curInfo = null;
		MainActivity cityless = Robolectric.buildActivity(MainActivity.class).setup().get();
		cityless.findViewById(R.id.main_poi).requestFocus();
		assertEquals(SearchActivity.class.getName(), shadowOf(cityless).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void customerServiceShowsAndDialsTheHotline() {
		MainActivity main = startMain();
		main.findViewById(R.id.main_tel).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("400-000-0000", ((TextView) dialog.findViewById(R.id.kefu_tel)).getText().toString());
		dialog.findViewById(R.id.kefu_call).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}

	@Test
	public void aFixInAnotherCityOffersToSwitchAndSavesTheChoice() {
		// Clears places left by other tests, then puts one city at exactly the fix's coordinates
		// so the 0.2 degree match finds it.
		DeviceGeocoder.places.clear();
		DeviceGeocoder.place("开封市", 34.79, 114.34);
		// Permission, an enabled GPS provider and a recent last known fix are all set before the
		// location lookup starts.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(34.79);
		fix.setLongitude(114.34);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		MainActivity main = startMain();
		// The location lookup is started by hand after the main screen exists, so the switch
		// question has a screen to appear on.
		app.new MyLocation().start();
		waitFor("the switch question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the switch", () -> "开封市".equals(app.curInfo.getName()));
		assertEquals("开封市", ((TextView) main.findViewById(R.id.main_city)).getText().toString());
		android.content.SharedPreferences prefs = app.getSharedPreferences("share", Context.MODE_PRIVATE);
		assertEquals("开封市", prefs.getString("city", ""));
		// Accepting the switch saves the new city with its id and coordinates under the same
		// preference keys the launcher reads.
		assertEquals("153", prefs.getString("cityid", ""));
		assertEquals("34.79", prefs.getString("latitude", ""));
	}
}
