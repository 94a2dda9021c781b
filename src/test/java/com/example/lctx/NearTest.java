/*
 * Checks the near tab's list of spots in the current city, paged in steps, and the map that shows
 * them. Tests switch to the tab, wait for the list view and its first rows fetched from the
 * server, then drive the list fragment's loadMore directly. Starting another city and resuming the
 * main screen must reload the list for that city. The last test rebuilds the list fragment with no
 * current city to check the toast it answers with.
 */
package com.example.lctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lctx.fragments.Near_ViewList_Fragment;
import com.example.lctx.view.LocationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 and 12: the current city's spots, six at a time, and their map. */
@Config(shadows = DeviceGeocoder.class)
public class NearTest extends AppTestBase {

	/**
	 * Waits first for the list view to exist, since the tab's fragment attaches after the tap,
	 * then for more than one entry, since the footer alone counts as one.
	 */
	ListView openNearList(MainActivity main) {
		tab(main, R.id.main_tab_near);
		waitFor("the near tab", () -> main.findViewById(R.id.nearviewlist) != null);
		ListView list = main.findViewById(R.id.nearviewlist);
		waitFor("the first spots", () -> list.getAdapter().getCount() > 1);
		return list;
	}

	@Test
	public void listsTheCitysSpotsSixAtATimeAndOpensOne() {
		MainActivity main = startMain();
		ListView list = openNearList(main);
		// six rows and the load-more footer
		assertEquals(7, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("嵩山少林寺", ((TextView) row.findViewById(R.id.near_item_name)).getText().toString());
		assertEquals("AAAAA", ((TextView) row.findViewById(R.id.near_item_level)).getText().toString());
		assertEquals("100", ((TextView) row.findViewById(R.id.near_item_doorprice)).getText().toString());

		// The list fragment is the first child fragment of the main screen's second fragment.
		Near_ViewList_Fragment fragment = (Near_ViewList_Fragment) main.getSupportFragmentManager()
				.getFragments().get(1).getChildFragmentManager().getFragments().get(0);
		fragment.loadMore();
		// Nine entries are eight spots plus the footer, all the city has.
		waitFor("the next spots", () -> list.getAdapter().getCount() == 9);
		fragment.loadMore();
		// A further load past the last spot answers with a toast naming the city's spot count
		// instead of adding rows.
		waitFor("the end of the list", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("不好意思，该城市只有8个景区。", ShadowToast.getTextOfLatestToast());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("view/getview/1", intent.getStringExtra("url"));

		ChooseCityTest.chooseXinxiang(main);
		// Pausing and resuming is what makes the list reload for the city chosen in the meantime.
		mainController.pause().resume();
		// The list's own count equals its adapter's, so the list view was told of the data change.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		waitFor("the new city's spots", () -> list.getAdapter().getCount() == 3);
		assertEquals("八里沟", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.near_item_name)).getText().toString());
	}

	@Test
	public void mapShowsTheListedSpotsAndTheirWindows() {
		MainActivity main = startMain();
		openNearList(main);
		main.findViewById(R.id.near_map_textview).performClick();
		MapViewActivity map = follow(main, MapViewActivity.class);
		assertEquals(6, map.mapView.getChildCount());
		assertTrue(map.mapView.getChildAt(0) instanceof LocationView);

		map.mapView.getChildAt(1).performClick();
		// Tapping a spot adds one child, the info window, which then carries that spot's name.
		assertEquals(7, map.mapView.getChildCount());
		assertEquals("康百万庄园", ((TextView) map.window.findViewById(R.id.map_window_viewname)).getText().toString());
		map.window.findViewById(R.id.map_window_img).performClick();
		assertEquals("view/getview/2", shadowOf(map).getNextStartedActivity().getStringExtra("url"));
		map.window.findViewById(R.id.map_window_scan).performClick();
		Intent geo = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		// The geo intent starts with the spot's coordinates; the message shows the full data if
		// not.
		assertTrue(geo.getDataString(), geo.getDataString().startsWith("geo:34.7566,113.0372?q="));
	}

	@Test
	public void aListRebuiltWithoutItsActivityAndWithNoCityAnswersWithAToast() {
		app.curInfo = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the no-argument constructor, as the system uses when it rebuilds the fragment
		Near_ViewList_Fragment fragment = new Near_ViewList_Fragment();
		main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, fragment).commit();
		// Running the main looper lets the commit take effect before loadMore is called.
		shadowOf(Looper.getMainLooper()).idle();
		fragment.loadMore();
		waitFor("the answer", () -> "不好意思，该城市不含景区。".equals(ShadowToast.getTextOfLatestToast()));
	}
}
