/*
 * Drives ChooseCityActivity from the main screen's city button under Robolectric, with
 * DeviceGeocoder installed as a shadow so that city lookups find only the places a test registers.
 * The tests check four things. The first is the sorted list and the letter index. The second is
 * that picking a hot city updates the application's curInfo, the main screen's city label and the
 * saved preferences. The third is that a failed lookup keeps the page open with the old city and
 * survives being left twice. The fourth is how CitiesLayout wraps and measures its buttons.
 */
package com.example.lctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lctx.view.CitiesLayout;
import com.example.lctx.view.MyLetterListView;
import com.example.lctx.widget.CityEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
		// The adapter holds two rows before the cities: the current city at 0 and the hot cities
		// at 1. So the first sorted city sits at position 2.
		assertEquals(choose.cities.size() + 2, adapter.getCount());
		assertEquals("安阳市", ((CityEntity) adapter.getItem(2)).getName());
		View first = adapter.getView(2, null, list);
		assertEquals("A", ((TextView) first.findViewById(R.id.choose_city_alpha)).getText().toString());
		// Row 0 shows the current city left by startMain's launcher state.
		assertEquals("郑州市", ((TextView) adapter.getView(0, null, list).findViewById(R.id.choosecity_cur)).getText().toString());

		MyLetterListView letters = choose.findViewById(R.id.MyLetterListView01);
		// Aims at the middle of band 11 of 27, which MyLetterListView maps to K. The list should
		// then scroll so the first visible row is the first K city.
		float y = letters.getHeight() * (11 + 0.5f) / 27; // # A B ... K
		long now = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		// idleFor lets the main looper run the scroll that the letter callback triggers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("开封市", ((CityEntity) adapter.getItem(list.getFirstVisiblePosition())).getName());
	}

	/** Picks 新乡市 among the hot cities and waits for the chooser to close. */
	static void chooseXinxiang(MainActivity main) {
		// Clearing first means only 新乡市 can be found, at the given latitude and longitude.
		DeviceGeocoder.places.clear();
		DeviceGeocoder.place("新乡市", 35.30, 113.92);
		main.findViewById(R.id.main_city).performClick();
		ChooseCityActivity choose = follow(main, ChooseCityActivity.class);
		ListView list = choose.findViewById(R.id.choosecity_listview);
		// hotcity3 in row 1 is the button expected to carry 新乡市, which the callers' assertions
		// confirm.
		list.getAdapter().getView(1, null, list).findViewById(R.id.choosecity_hotcity3).performClick();
		// The chooser finishes only once the lookup has answered, so waitFor keeps idling the main
		// looper until then.
		waitFor("the city to be chosen", choose::isFinishing);
	}

	@Test
	public void tappingACityMakesItCurrentAndCloses() {
		MainActivity main = startMain();
		chooseXinxiang(main);

		// Name, id and coordinates must agree across curInfo, the main screen's label and the
		// preferences MainActivity writes when it receives the AlertCity event.
		assertEquals("新乡市", app.curInfo.getName());
		assertEquals("158", app.curInfo.getId());
		assertEquals(35.30, app.curInfo.getX(), 1e-9);
		assertEquals("新乡市", ((TextView) main.findViewById(R.id.main_city)).getText().toString());
		assertEquals("158", app.getSharedPreferences("share", Context.MODE_PRIVATE).getString("cityid", ""));
		// The longitude is saved through String.valueOf of a double, so only its start is checked.
		assertTrue(app.getSharedPreferences("share", Context.MODE_PRIVATE).getString("longitude", "").startsWith("113.92"));
	}

	@Test
	public void aCityThatCannotBeFoundStaysAndThePageSurvivesLeavingTwice() {
		startMain();
		// With no places registered, the lookup for the tapped city fails.
		DeviceGeocoder.places.clear();
		ActivityController<ChooseCityActivity> controller = Robolectric.buildActivity(ChooseCityActivity.class).setup();
		ChooseCityActivity choose = controller.get();
		ListView list = choose.findViewById(R.id.choosecity_listview);
		list.getAdapter().getView(1, null, list).findViewById(R.id.choosecity_hotcity3).performClick();
		waitFor("the failure", () -> "获取城市信息失败！".equals(ShadowToast.getTextOfLatestToast()));
		// The failure must leave the chooser open and the current city unchanged.
		assertFalse(choose.isFinishing());
		assertEquals("郑州市", app.curInfo.getName());
		// the letter overlay leaves with the page and comes back with it
		ShadowWindowManagerImpl windows = Shadow.extract(choose.getSystemService(Context.WINDOW_SERVICE));
		// The count of windows taken while resumed must return after stop and restart. That shows
		// the letter overlay is removed on stop and added back once, not twice.
		int shown = windows.getViews().size();
		controller.pause().stop().restart().start().resume();
		assertEquals(shown, windows.getViews().size());
		// Leaving a second time, now through destroy, must also complete without error.
		controller.pause().stop().destroy();
	}

	@Test
	public void citiesLayoutWrapsInsideItsPaddingAndDropsSurplusButtons() {
		CitiesLayout layout = new CitiesLayout(app);
		List<CityEntity> cities = new ArrayList<>();
		for (String name : new String[] { "郑州市", "开封市", "新乡市" }) {
			CityEntity city = new CityEntity();
			city.setName(name);
			cities.add(city);
		}
		layout.setSources(cities, 0);
		cities.get(0).setName("很长的名字".repeat(20));
		// The first call made three buttons, and this one with a single very long name must drop
		// the surplus and leave one child.
		layout.setSources(cities.subList(0, 1), 0);
		assertEquals(1, layout.getChildCount());
		layout.setPadding(10, 0, 0, 0);
		// An exact 310 px width with 10 px left padding leaves 300 px. The long button is capped
		// at that inner width, and the layout is one row as tall as the button.
		layout.measure(View.MeasureSpec.makeMeasureSpec(310, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		assertEquals(300, layout.getChildAt(0).getMeasuredWidth());
		assertEquals(layout.getChildAt(0).getMeasuredHeight(), layout.getMeasuredHeight());
	}
}
