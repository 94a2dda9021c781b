package com.example.lctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lctx.view.MyLetterListView;
import com.example.lctx.widget.CityEntity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Job 8: choosing the current city. */
@Config(shadows = DeviceGeocoder.class)
public class ChooseCityTest extends AppTestBase {

	@Test
	public void citiesAreSortedAndALetterScrollsToItsFirstCity() {
		MainActivity main = startMain();
		main.findViewById(R.id.main_city).performClick();
		ChooseCityActivity choose = follow(main, ChooseCityActivity.class);
		ListView list = choose.findViewById(R.id.choosecity_listview);
		ListAdapter adapter = list.getAdapter();
		assertEquals(choose.cities.size() + 2, adapter.getCount());
		assertEquals("安阳市", ((CityEntity) adapter.getItem(2)).getName());
		View first = adapter.getView(2, null, list);
		assertEquals("A", ((TextView) first.findViewById(R.id.choose_city_alpha)).getText().toString());
		assertEquals("郑州市", ((TextView) adapter.getView(0, null, list).findViewById(R.id.choosecity_cur)).getText().toString());

		MyLetterListView letters = choose.findViewById(R.id.MyLetterListView01);
		float y = letters.getHeight() * (11 + 0.5f) / 27; // # A B ... K
		long now = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("开封市", ((CityEntity) adapter.getItem(list.getFirstVisiblePosition())).getName());
	}

	/** Picks 新乡市 among the hot cities and waits for the chooser to close. */
	static void chooseXinxiang(MainActivity main) {
		DeviceGeocoder.places.clear();
		DeviceGeocoder.place("新乡市", 35.30, 113.92);
		main.findViewById(R.id.main_city).performClick();
		ChooseCityActivity choose = follow(main, ChooseCityActivity.class);
		ListView list = choose.findViewById(R.id.choosecity_listview);
		list.getAdapter().getView(1, null, list).findViewById(R.id.choosecity_hotcity3).performClick();
		waitFor("the city to be chosen", choose::isFinishing);
	}

	@Test
	public void tappingACityMakesItCurrentAndCloses() {
		MainActivity main = startMain();
		chooseXinxiang(main);

		assertEquals("新乡市", app.curInfo.getName());
		assertEquals("158", app.curInfo.getId());
		assertEquals(35.30, app.curInfo.getX(), 1e-9);
		assertEquals("新乡市", ((TextView) main.findViewById(R.id.main_city)).getText().toString());
		assertEquals("158", app.getSharedPreferences("share", Context.MODE_PRIVATE).getString("cityid", ""));
		assertTrue(app.getSharedPreferences("share", Context.MODE_PRIVATE).getString("longitude", "").startsWith("113.92"));
	}
}
