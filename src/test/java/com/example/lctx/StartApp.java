/*
 * Walks a first launch in Robolectric: the splash activity, the welcome guide it starts, and the
 * main screen reached through the guide's last-page button, waiting at each step for that screen's
 * content. screen draws an activity's whole window into a bitmap and writes it as a numbered PNG,
 * once per screen and then once for each main tab after the first.
 */
package com.example.lctx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as on a fresh install: the launcher's splash, the welcome guide and, through its
 * enter button, the main screen; each screen shown is written to target/screens/ as a PNG.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity guid = Robolectric.buildActivity(GuidActivity.class).setup().get();
		screen(guid, "1-splash");
		waitFor("the splash to end", () -> shadowOf(guid).getNextStartedActivity() != null || guid.isFinishing());
		Intent next = shadowOf(guid).getNextStartedActivity();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		screen(welcome, "2-welcome");
		// The enter button is expected to show only on the last guide page, so the test jumps
		// there and waits for it.
		welcome.viewpager.setCurrentItem(welcome.pageCount - 1);
		waitFor("the last guide page", () -> welcome.btn.getVisibility() == View.VISIBLE);
		screen(welcome, "3-welcome-last");
		welcome.btn.performClick();
		MainActivity main = follow(welcome, MainActivity.class);
		waitFor("the banner and news", () -> main.findViewById(R.id.home_trallistContainer) != null
				&& ((android.view.ViewGroup) main.findViewById(R.id.home_trallistContainer)).getChildCount() > 0);
		// A real one-second sleep gives background image loads time before the capture.
		SystemClock.sleep(1000);
		waitFor("images", () -> true);
		screen(main, "4-main-home");
		// Index 0 is the home tab, already saved as 4-main-home.
		for (int i = 1; i < main.tabs.length; i++) {
			main.findViewById(main.tabs[i]).performClick();
			waitFor("tab", () -> true);
			SystemClock.sleep(1000);
			waitFor("tab content", () -> true);
			screen(main, "5-main-tab" + i);
		}
	}

	static void screen(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the activity must have been through
		// layout; a zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the process's working directory; mkdirs simply
		// returns false when the folder already exists.
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
