/*
 * Drives the search screen and its results screen through Robolectric: saved history and typed
 * suggestions lead to SearchResult with a key and a city id, bad input answers with a toast, and
 * the results list loads more on a drag past its end and survives new searches and recreation.
 * History is one comma-joined string under "keys" in the "share" preferences, which the tests
 * seed, read and clear directly. The results tests wait on the list's adapter count, which holds
 * one row beyond the matches.
 */
package com.example.lctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 and 10: search and its results. */
public class SearchTest extends AppTestBase {

	/**
	 * Giving the main screen's main_poi view focus is what opens search here; the started
	 * SearchActivity is then taken through follow.
	 */
	SearchActivity openSearch() {
		MainActivity main = startMain();
		main.findViewById(R.id.main_poi).requestFocus();
		return follow(main, SearchActivity.class);
	}

	@Test
	public void hotWordsHistoryAndSuggestionsLeadToResults() {
		// Seeded before the activity starts, so the history is read at creation; the second word,
		// 八里沟, is then expected at child index 1 of record_item_parent.
		app.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putString("keys", "云台山,八里沟").commit();
		SearchActivity search = openSearch();
		assertEquals(13, ((ViewGroup) search.findViewById(R.id.hot_parent)).getChildCount());
		ViewGroup history = search.findViewById(R.id.record_item_parent);
		assertEquals("八里沟", ((TextView) history.getChildAt(1)).getText().toString());

		EditText field = search.findViewById(R.id.search_content);
		field.setText("青天");
		ListView suggestions = search.findViewById(R.id.searchvalue_listview);
		assertEquals(View.VISIBLE, search.findViewById(R.id.searchvalue_listview_container).getVisibility());
		// Row 0 is built straight from the adapter, and the same view is passed to
		// performItemClick, so the click reaches the list's item listener without any layout pass.
		View row = suggestions.getAdapter().getView(0, null, suggestions);
		assertEquals("搜索\"青天河\"的景区", ((TextView) row.findViewById(R.id.search_ppw_listitem_textview)).getText().toString());
		// Choosing the suggestion starts SearchResult with the full name and city 152 and appends
		// the word to history: 云台山,八里沟 becomes 云台山,八里沟,青天河.
		suggestions.performItemClick(row, 0, 0);
		Intent result = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchResult.class.getName(), result.getComponent().getClassName());
		assertEquals("青天河", result.getStringExtra("keyvalue"));
		assertEquals("152", result.getStringExtra("cityid"));
		assertEquals("云台山,八里沟,青天河", app.getSharedPreferences("share", Context.MODE_PRIVATE).getString("keys", ""));

		// clearhistory is called with a null view; the default "x" below proves the key now holds
		// an empty string rather than being absent.
		search.clearhistory(null);
		assertEquals(0, history.getChildCount());
		assertEquals("", app.getSharedPreferences("share", Context.MODE_PRIVATE).getString("keys", "x"));
		field.setText("青天");
		// After clearing, the next choice is saved alone, with no leading comma.
		suggestions.performItemClick(row, 0, 0);
		assertEquals("青天河", app.getSharedPreferences("share", Context.MODE_PRIVATE).getString("keys", ""));
	}

	@Test
	public void emptyInputAndOtherKindsAnswerWithAToast() {
		SearchActivity search = openSearch();
		search.findViewById(R.id.search_start).performClick();
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.search_content)).setText("酒店");
		ListView suggestions = search.findViewById(R.id.searchvalue_listview);
		// A suggestion for a word that is not a scenic spot, here 酒店, is refused with a toast.
		suggestions.performItemClick(null, 0, 0);
		assertEquals("不好意思，只支持景区搜索", ShadowToast.getTextOfLatestToast());
		// Once suggestions are shown, the start button asks for one of them to be picked instead
		// of searching the typed word.
		search.findViewById(R.id.search_start).performClick();
		assertEquals("请选择其中一项", ShadowToast.getTextOfLatestToast());
	}

	SearchResult openResult(String key, String cityid) {
		Intent intent = new Intent(app, SearchResult.class).putExtra("keyvalue", key).putExtra("cityid", cityid)
				.putExtra("type", "view");
		return Robolectric.buildActivity(SearchResult.class, intent).setup().get();
	}

	static ListView results(SearchResult result) {
		return result.findViewById(R.id.com_listview);
	}

	/** A slow finger drag up by 600 dp: it scrolls to the list's end, then pulls the footer past its 100 dp limit. */
	static void dragUpPastTheEnd(View list) {
		// All events share one down time, so they form one gesture; each move comes 10 ms after
		// the last, 30 moves of 20 dp make 600 dp, turned into pixels through the screen density.
		long time = SystemClock.uptimeMillis();
		float y = list.getHeight() - 1, step = 20 * list.getResources().getDisplayMetrics().density;
		// The drag starts one pixel above the list's bottom edge, so the down lands inside the
		// list.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 30; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE, 10, y - step * i, 0));
		// The release comes 20 ms after the last move, at the same point, so the finger is still
		// when it lifts.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 320, MotionEvent.ACTION_UP, 10, y - step * 30, 0));
	}

	@Test
	public void resultsListTheCitysMatchesLoadMoreAndOpenASpot() {
		SearchResult result = openResult("", "152");
		ListView list = results(result);
		waitFor("the results", () -> list.getAdapter().getCount() > 1);
		// Six rows of matches for city 152 with an empty key, plus the extra row.
		assertEquals(6 + 1, list.getAdapter().getCount());
		dragUpPastTheEnd(list);
		dragUpPastTheEnd(list);
		// Only one load, of two more matches, is expected from the two drags.
		waitFor("more results", () -> list.getAdapter().getCount() == 8 + 1);
		// the second drag came while the first load ran, so it loaded nothing again
		long end = System.currentTimeMillis() + 500;
		// Half a second of wall-clock time gives a second load, had one been started, room to
		// arrive before the count is checked again.
		waitFor("a while", () -> System.currentTimeMillis() > end);
		assertEquals(8 + 1, list.getAdapter().getCount());
		// After loading, the footer container is collapsed back to zero height.
		assertEquals(0, list.findViewById(R.id.list_bottom_container).getLayoutParams().height);

		list.performItemClick(null, 1, 1);
		Intent spot = shadowOf(result).getNextStartedActivity();
		assertEquals("view/getview/2", spot.getStringExtra("url"));

		EditText field = result.findViewById(R.id.search_result_content);
		field.setText("少林");
		result.findViewById(R.id.search_resualt_start).performClick();
		// A new word replaces the list rather than adding to it: one match for 少林 plus the extra
		// row.
		waitFor("the new search", () -> list.getAdapter().getCount() == 1 + 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("嵩山少林寺", ((TextView) row.findViewById(R.id.near_item_name)).getText().toString());
	}

	@Test
	public void aCommaIsRefusedAndNoMatchIsSaid() {
		SearchResult result = openResult("清明", "153");
		waitFor("the results", () -> results(result).getAdapter().getCount() == 2);
		EditText field = result.findViewById(R.id.search_result_content);
		// Saved words are joined with commas in "keys", so a word containing one is refused with a
		// toast.
		field.setText("a,b");
		result.findViewById(R.id.search_resualt_start).performClick();
		assertEquals("输入不能包含逗号", ShadowToast.getTextOfLatestToast());
		field.setText("没有这个景区");
		result.findViewById(R.id.search_resualt_start).performClick();
		waitFor("the answer", () -> "搜不到与没有这个景区相关的项目".equals(ShadowToast.getTextOfLatestToast()));
		// A word with no match is still added to history.
		assertTrue(result.getSharedPreferences("share", Context.MODE_PRIVATE).getString("keys", "").contains("没有这个景区"));
		// The adapter and the list report the same count after the failed search.
		assertEquals(results(result).getAdapter().getCount(), results(result).getCount());
		field.setText("清明");
		result.findViewById(R.id.search_resualt_start).performClick();
		// Searching the earlier word again brings its single match back.
		waitFor("the earlier word's spots", () -> results(result).getAdapter().getCount() == 2);
	}

	@Test
	public void resultsSurviveAShorterWordAndBeingMadeAnew() {
		Intent intent = new Intent(app, SearchResult.class).putExtra("keyvalue", "少林").putExtra("cityid", "152");
		// No type extra here; the field is then edited to the shorter 少 but never submitted, so
		// pausing, resuming and recreating must keep the results of the launching key 少林.
		ActivityController<SearchResult> controller = Robolectric.buildActivity(SearchResult.class, intent).setup();
		((EditText) controller.get().findViewById(R.id.search_result_content)).setText("少");
		controller.pause().resume();
		// recreate replaces the activity instance, so the list is looked up through
		// controller.get() on every check instead of being held.
		controller.recreate();
		waitFor("the results", () -> results(controller.get()).getAdapter().getCount() == 1 + 1);
	}
}
