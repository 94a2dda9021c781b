/*
 * Checks the launcher's splash and the welcome guide, using the "share" preferences file to choose
 * between a first run and a later run. The launcher screen picks the current city, either the
 * default or the one saved, then finishes and starts the next screen. The guide keeps its page
 * dots in step with the pager and only on its last page shows the button that marks the app as
 * used.
 */
package com.example.lctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1 and 2: the launcher's splash and the welcome guide. */
public class LaunchTest extends AppTestBase {

	/**
	 * The preferences file the app itself reads and writes; tests seed and check it through this.
	 */
	SharedPreferences prefs() {
		return app.getSharedPreferences("share", Context.MODE_PRIVATE);
	}

	@Test
	public void firstRunShowsTheGuideWithTheDefaultCity() {
		// No "used" flag is set yet, so this is a first run and the default city becomes current.
		GuidActivity guid = Robolectric.buildActivity(GuidActivity.class).setup().get();
		assertTrue(prefs().getString("photoSavePath", "").endsWith("/ClipHeadPhoto/cache/"));
		assertEquals("郑州市", app.curInfo.getName());
		assertEquals("152", app.curInfo.getId());
		// The next started activity is read only after the splash has finished, since it is
		// started as the splash ends.
		waitFor("the splash to end", guid::isFinishing);
		Intent next = shadowOf(guid).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void laterRunsOpenTheMainScreenInTheSavedCity() {
		// commit writes synchronously, so the launcher built next already sees the saved city.
		prefs().edit().putBoolean("used", true).putString("city", "开封市").putString("cityid", "153")
				.putString("latitude", "34.79").putString("longitude", "114.34").commit();
		GuidActivity guid = Robolectric.buildActivity(GuidActivity.class).setup().get();
		assertEquals("开封市", app.curInfo.getName());
		// The current city's X holds the saved latitude, 34.79, parsed from its string form.
		assertEquals(34.79, app.curInfo.getX(), 1e-9);
		waitFor("the splash to end", guid::isFinishing);
		assertEquals(MainActivity.class.getName(),
				shadowOf(guid).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void guideDotsFollowThePagesAndTheLastPageEnters() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// One dot per guide page, five in all.
		assertEquals(5, welcome.pointes.getChildCount());
		welcome.viewpager.setCurrentItem(2);
		waitFor("page 3", () -> welcome.current == 2);
		// assertSame compares bitmap identity, so the current dot must share the exact "on" bitmap
		// and others the "off" one.
		assertSame(welcome.on, dot(welcome, 2));
		assertSame(welcome.off, dot(welcome, 0));
		assertEquals(View.GONE, welcome.btn.getVisibility());

		welcome.viewpager.setCurrentItem(4);
		waitFor("the last page", () -> welcome.btn.getVisibility() == View.VISIBLE);
		// The flag stays unset until the button is pressed; merely reaching the last page does not
		// set it.
		assertFalse(prefs().getBoolean("used", false));
		welcome.btn.performClick();
		assertTrue(prefs().getBoolean("used", false));
		assertEquals(MainActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Returns the bitmap shown by one dot, for identity checks against the activity's on and off
	 * bitmaps.
	 */
	static Object dot(WelcomeActivity welcome, int index) {
		return ((BitmapDrawable) ((ImageView) welcome.pointes.getChildAt(index)).getDrawable()).getBitmap();
	}
}
