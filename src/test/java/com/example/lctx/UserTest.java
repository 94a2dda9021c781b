/*
 * Checks the account features end to end through Robolectric: logging in, registering, the user
 * tab's buttons with and without a user, taking and clipping an avatar, the personal and member
 * pages, and editing and leaving the account. Most tests start from startMain or startLoggedIn and
 * drive LoginFragment, an activity, through login. The screens a button opens are read back as
 * started intents and then built with Robolectric from those same intents, so each check sees the
 * extras that screen would receive.
 */
package com.example.lctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lctx.util.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 15 to 20: login and registration, the user tab and the account pages. */
public class UserTest extends AppTestBase {

	/**
	 * Reads a TextView's current text by id; it throws ClassCastException if the id names another
	 * kind of view and NullPointerException if no view has that id.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void goodLoginShowsTheUserAndWrongOrEmptyAnswersAreToasted() {
		MainActivity main = startMain();
		// The login screen left by the wrong password is reused below for the empty case.
		LoginFragment wrong = login(main, ACCOUNT, "bad");
		assertEquals("密码错误？？？", ShadowToast.getTextOfLatestToast());
		((TextView) wrong.findViewById(R.id.login_pwd)).setText(" ");
		wrong.findViewById(R.id.login_btsubmit).performClick();
		assertEquals("请输入帐号或者密码", ShadowToast.getTextOfLatestToast());

		LoginFragment good = login(main, ACCOUNT, "123456");
		// A good login finishes the login screen and leaves the main screen with user id 1 and the
		// member name shown.
		assertTrue(good.isFinishing());
		assertEquals("1", main.getCurUser().getId());
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_state_layout2).getVisibility());
		assertEquals(ACCOUNT, text(main, R.id.homefragment_user_userid));
		assertEquals("乐之旅成员", text(main, R.id.homefragment_user_name));
	}

	@Test
	public void registrationLogsInAndATakenAccountIsSaid() {
		MainActivity main = startMain();
		tab(main, R.id.main_tab_user);
		main.findViewById(R.id.user_register).performClick();
		LoginFragment register = follow(main, LoginFragment.class);
		assertEquals("注册", text(register, R.id.login_titleText));
		// logtoregister switches between the two modes: from register to login here, and back
		// again once the forgotten-password link has been checked.
		register.findViewById(R.id.logtoregister).performClick();
		assertEquals("登录", text(register, R.id.login_titleText));
		register.findViewById(R.id.login_forgetpwd).performClick();
		assertEquals("/Account/forget", shadowOf(register).getNextStartedActivity().getStringExtra("url"));
		register.findViewById(R.id.logtoregister).performClick();

		((TextView) register.findViewById(R.id.login_name)).setText(ACCOUNT);
		((TextView) register.findViewById(R.id.login_pwd)).setText("654321");
		register.findViewById(R.id.login_btsubmit).performClick();
		// The refusal arrives later rather than at once, so the test waits for a toast containing
		// 已经被注册.
		waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已经被注册"));

		// The remainder of nanoTime has at most eight digits, so the account is 137 and up to
		// eight digits, e.g. a remainder of 56789012 gives 13756789012, different on nearly every
		// run so it is not yet taken; the password 654321 set above is kept.
		String fresh = "137" + (System.nanoTime() % 100000000);
		((TextView) register.findViewById(R.id.login_name)).setText(fresh);
		register.findViewById(R.id.login_btsubmit).performClick();
		// Registering finishes the screen, toasts and logs the new account in on the main screen.
		waitFor("the registration", register::isFinishing);
		assertEquals("注册并成功登陆", ShadowToast.getTextOfLatestToast());
		assertEquals(fresh, main.getCurUser().getAccountname());
	}

	@Test
	public void userTabButtonsNeedAUserExceptAboutAndHelp() {
		MainActivity main = startMain();
		tab(main, R.id.main_tab_user);
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_state_layout1).getVisibility());
		// These four need a user: logged out, each opens LoginFragment; logged in, each opens the
		// screen at the same index of screens.
		int[] needUser = { R.id.user_person, R.id.user_club, R.id.user_account, R.id.user_wrap };
		for (int id : needUser) {
			main.findViewById(id).performClick();
			assertEquals(LoginFragment.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// About and online help open their screens with no user.
		main.findViewById(R.id.user_aboutuser).performClick();
		assertEquals("com.example.lctx.company.AboutCompany", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.user_kefuonline).performClick();
		assertEquals(TalKActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		login(main, ACCOUNT, "123456");
		Class<?>[] screens = { User_PersonAct.class, User_Vip_Act.class, UserAccount.class, UserWrapActivity.class };
		for (int i = 0; i < needUser.length; i++) {
			main.findViewById(needUser[i]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// The logged-in user is handed over as a Parcelable extra named user.
			assertEquals(ACCOUNT, ((User) intent.getParcelableExtra("user")).getAccountname());
		}
	}

	@Test
	public void aCameraPictureIsClippedSavedAndShown() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = startLoggedIn();
		main.findViewById(R.id.user_img_setting).performClick();
		// The avatar button shows a popup window whose photograph item starts the camera intent.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.photograph).performClick();
		Intent camera = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test plays the camera: it writes a 40 by 20 PNG to the file named by EXTRA_OUTPUT,
		// and the result intent stays empty, so the picture must be read from that file.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());

		// The camera result leads to ClipActivity with the shot's path as the path extra.
		Intent clipIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(shot.getPath(), clipIntent.getStringExtra("path"));
		ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, clipIntent).setup().get();
		// clip is called with a null view; the cut is saved into the shot's folder as the account
		// name plus .png.
		clip.clip(null);
		File avatar = new File(shot.getParentFile(), ACCOUNT + ".png");
		Bitmap saved = BitmapFactory.decodeFile(avatar.getPath());
		// The 40 by 20 shot comes out as a 20 by 20 square, the length of its shorter edge.
		assertEquals(20, saved.getWidth());
		assertEquals(20, saved.getHeight());
		// ClipActivity's own result intent is fed back to the main screen, which then shows the
		// 20-pixel-wide picture on the avatar button.
		shadowOf(main).receiveResult(clipIntent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
		Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.user_img_setting)).getDrawable()).getBitmap();
		assertEquals(20, shown.getWidth());
	}

	@Test
	public void personalPageShowsTheUserAndTheirPrizes() throws Exception {
		MainActivity main = startLoggedIn();
		User user = main.getCurUser();
		String drawn;
		// Drawing repeats until the answer lacks 谢谢, so the user holds at least one prize won in
		// this test.
		do {
			drawn = post("api/iprizedo", "Username=" + user.getId() + "&Type=x");
		} while (drawn.contains("谢谢"));
		Intent intent = new Intent(main, User_PersonAct.class).putExtra("user", user);
		User_PersonAct person = Robolectric.buildActivity(User_PersonAct.class, intent).setup().get();
		assertEquals("乐之旅成员", text(person, R.id.user_person_name));
		assertEquals(ACCOUNT, text(person, R.id.user_person_account));
		ListView prizes = person.findViewById(R.id.user_person_prizes);
		waitFor("the prizes", () -> prizes.getAdapter().getCount() > 0);
		// The last row is checked, and its android.R.id.text1 label must appear in the winning
		// answer.
		View row = prizes.getAdapter().getView(prizes.getAdapter().getCount() - 1, null, prizes);
		assertTrue(drawn.contains(((TextView) row.findViewById(android.R.id.text1)).getText().toString()));

		User_Vip_Act vip = Robolectric.buildActivity(User_Vip_Act.class, intent).setup().get();
		assertEquals("乐之旅成员", text(vip, R.id.user_vip_name));
		assertEquals(ACCOUNT, text(vip, R.id.user_vip_account));
	}

	@Test
	public void accountShowsSavedDetailsEditsThemAndLogsOut() {
		MainActivity main = startLoggedIn();
		main.findViewById(R.id.user_account).performClick();
		UserAccount account = follow(main, UserAccount.class);
		account.findViewById(R.id.user_account_email).performClick();
		ModifyAccountDetail modify = follow(account, ModifyAccountDetail.class);
		((TextView) modify.findViewById(R.id.modify_account_address)).setText("郑州市金水路1号");
		((TextView) modify.findViewById(R.id.modify_account_name)).setText("张三");
		((TextView) modify.findViewById(R.id.modify_account_email)).setText("zs@example.cn");
		// modify_ok is called with a null view; saving also updates the main screen's current
		// user, whose name is now 张三.
		modify.modify_ok(null);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("张三", main.getCurUser().getName());

		// A fresh UserAccount built from the same intent must show the saved address, name and
		// email when it is created.
		UserAccount shown = Robolectric.buildActivity(UserAccount.class, account.getIntent()).setup().get();
		assertEquals("郑州市金水路1号", text(shown, R.id.user_account_address));
		assertEquals("张三", text(shown, R.id.user_account_custom_name));
		assertEquals("zs@example.cn", text(shown, R.id.user_account_email));

		shown.addaccount(null);
		assertEquals(LoginFragment.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
		shown.modify_pwd(null);
		assertEquals(Modify_PWD.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());

		// Logging out from the account page clears the main screen's user at once, but the user
		// tab's layouts are checked only after a pause and resume of the main screen's controller.
		shown.findViewById(R.id.act_account_exit).performClick();
		assertEquals(null, main.getCurUser());
		mainController.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_state_layout1).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.user_state_layout2).getVisibility());
	}
}
