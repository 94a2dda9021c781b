/*
 * Covers screens reached by taps elsewhere or not at all: the shake-to-win screen, chat, the web
 * page screen, about and two plain screens. The shake tests add an accelerometer to the shadow
 * sensor manager, build the screen with a user, wait for the prize list, then feed two sensor
 * readings to the screen's listener. The web page tests read what the shadowed web view loaded and
 * counted. Each remaining test builds its screen directly and checks the toasts, dialogs and
 * intents its taps produce.
 */
package com.example.lctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lctx.company.AboutCompany;
import com.example.lctx.company.FeedBackActivity;
import com.example.lctx.util.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 23 to 27: shake to win, online chat, web pages, about and the screens nothing opens. */
public class OtherScreensTest extends AppTestBase {

	/**
	 * Sends a strongly tilted reading then a resting one straight to the listener, standing for
	 * one shake without a real sensor.
	 */
	static void shake(UserWrapActivity wrap) {
		Sensor sensor = ((SensorManager) wrap.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		wrap.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { 20, 3, 9 }).build());
		wrap.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { 1, 1, 9 }).build());
	}

	UserWrapActivity wrapFor(String id) {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the screen is built, so the screen's lookup of the
		// default accelerometer finds one.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		User user = new User();
		user.setId(id);
		// The user travels as a parcelable extra; only its id is set, and the server answers by
		// that id.
		Intent intent = new Intent(app, UserWrapActivity.class).putExtra("user", user);
		return Robolectric.buildActivity(UserWrapActivity.class, intent).setup().get();
	}

	@Test
	@Config(shadows = StreamSoundPool.class)
	public void shakeListsDistinctPrizesAndDrawsOne() {
		UserWrapActivity wrap = wrapFor("1");
		LinearLayout prizes = wrap.findViewById(R.id.prizes);
		waitFor("the prizes", () -> prizes.getChildCount() > 0);
		// Three prizes are listed, and none of their names contains the excluded text.
		assertEquals(3, prizes.getChildCount());
		for (String name : wrap.prizelist) {
			assertTrue(!name.contains("谢谢"));
		}
		shake(wrap);
		// The shake's opening sound is played through the screen's sound pool; the looping list
		// comes from the sound pool shadow named in the config.
		assertTrue(shadowOf(wrap.sp).wasResourcePlayed(R.raw.shake_first_two_frame));
		assertTrue("the shake's looping sound stops with it", StreamSoundPool.looping.isEmpty());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The draw is over once the progress view is hidden.
		waitFor("the draw", () -> dialog.findViewById(R.id.prizeshow_pro).getVisibility() == View.GONE);
		boolean won = dialog.findViewById(R.id.prize_fail_container).getVisibility() == View.GONE;
		boolean lost = dialog.findViewById(R.id.prize_luck).getVisibility() == View.GONE;
		// Exactly one of the win and loss views is hidden, so the draw ended one way or the other.
		assertTrue(won != lost);
		if (won) {
			// A win names a prize from the listed ones.
			assertTrue(wrap.prizelist.contains(((TextView) dialog.findViewById(R.id.prizename)).getText().toString()));
		}
	}

	@Test
	public void aDrawTheServerRefusesIsToasted() {
		// An id the server does not know makes it refuse the draw, which the screen reports with a
		// toast.
		UserWrapActivity wrap = wrapFor("no-such-user");
		waitFor("the prizes", () -> wrap.prizelist != null);
		shake(wrap);
		waitFor("the answer", () -> "不好意思，服务正在更新！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void chatShowsASentMessageOnBothSidesAndRefusesAnEmptyOne() {
		TalKActivity talk = Robolectric.buildActivity(TalKActivity.class).setup().get();
		talk.findViewById(R.id.talk_input_send).performClick();
		// An empty message is refused before anything is shown.
		assertEquals("请输入发送的内容", ShadowToast.getTextOfLatestToast());
		((TextView) talk.findViewById(R.id.talk_input_msg)).setText("你好");
		talk.findViewById(R.id.talk_input_send).performClick();
		LinearLayout shown = talk.findViewById(R.id.talk_msg_show);
		// Sending adds two views, and the one at index 1 holds the sent text.
		assertEquals(2, shown.getChildCount());
		assertEquals("你好", ((TextView) shown.getChildAt(1).findViewById(R.id.msg_content)).getText().toString());
	}

	@Test
	public void webPageCompletesRelativeUrlsAndItsButtonsWork() {
		Intent intent = new Intent(app, WebScanActivity.class).putExtra("url", "view/getview/3");
		WebScanActivity web = Robolectric.buildActivity(WebScanActivity.class, intent).setup().get();
		ShadowWebView view = shadowOf(web.webView);
		// A relative url is joined to the site's base before loading.
		assertEquals("http://www.scenic-app.example/view/getview/3", view.getLastLoadedUrl());
		web.findViewById(R.id.webview_refresh).performClick();
		assertEquals(1, view.getReloadInvocations());
		web.findViewById(R.id.webview_home).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		// Back finishes the screen rather than starting another.
		web.findViewById(R.id.webview_backard).performClick();
		assertTrue(web.isFinishing());

		// Reusing the intent with an absolute url checks it is loaded unchanged, not joined a
		// second time.
		intent.putExtra("url", "http://www.scenic-app.example/news/notice/2");
		WebScanActivity absolute = Robolectric.buildActivity(WebScanActivity.class, intent).setup().get();
		assertEquals("http://www.scenic-app.example/news/notice/2", shadowOf(absolute.webView).getLastLoadedUrl());
	}

	@Test
	public void aboutOpensPagesAndSharesToEachTarget() {
		AboutCompany about = Robolectric.buildActivity(AboutCompany.class).setup().get();
		about.findViewById(R.id.aboutcompany_helpcenter).performClick();
		assertEquals("http://www.scenic-app.example/", shadowOf(about).getNextStartedActivity().getStringExtra("url"));

		about.findViewById(R.id.aboutcompany_introduceto).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		String text = about.getString(R.string.share_text);
		int[] targets = { R.id.shareapp_target1, R.id.shareapp_target2 };
		// The first two targets each send the share text to one fixed package, passing the loop
		// index 0 or 1 as "scene".
		for (int scene = 0; scene < 2; scene++) {
			share.findViewById(targets[scene]).performClick();
			Intent sent = shadowOf(about).getNextStartedActivity();
			assertEquals("com.tencent.mm", sent.getPackage());
			assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
			assertEquals(scene, sent.getIntExtra("scene", -1));
		}
		// The third target wraps the share in a system chooser, whose inner intent carries the
		// same text.
		share.findViewById(R.id.shareapp_target3).performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void screensNothingOpensOpenAndClose() {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// exit is the layout's click handler, so a null view is enough to call it.
		feedback.exit(null);
		assertTrue(feedback.isFinishing());
		User_Expense_Calendar_Act calendar = Robolectric.buildActivity(User_Expense_Calendar_Act.class).setup().get();
		assertEquals(View.VISIBLE, calendar.getWindow().getDecorView().getVisibility());
	}
}
