/*
 * Checks changing a password and finding a lost one, each against accounts registered fresh on the
 * test server. The change screen is built with or without a user extra and driven through its
 * focus checks and click handler. The find screen asks the server for a phone code, which the test
 * reads back from the server's printed output, then passes the verified user on to the change
 * screen. Success is proved by logging in with the new password through a direct post.
 */
package com.example.lctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.example.lctx.util.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21 and 22: changing and finding the password. */
public class PasswordTest extends AppTestBase {

	/**
	 * Makes a new account from the clock, e.g. nanoTime 123456789012 gives "13656789012", so runs
	 * do not collide; the server answers "true" when it registers.
	 */
	static String freshAccount() throws Exception {
		String account = "136" + (System.nanoTime() % 100000000);
		assertEquals("true", post("api/IRegister", "Username=" + account + "&Password=oldpw1"));
		return account;
	}

	static Modify_PWD modify(User user) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Modify_PWD.class);
		// The extra is set only for a real user, so a null argument builds the screen with no
		// logged-in user.
		if (user != null) {
			intent.putExtra("user", user);
		}
		return Robolectric.buildActivity(Modify_PWD.class, intent).setup().get();
	}

	static void set(Modify_PWD screen, int id, String value) {
		((TextView) screen.findViewById(id)).setText(value);
	}

	@Test
	public void changeChecksTheOldAndNewPasswordsAndShowsTheAnswer() throws Exception {
		User user = new User();
		user.setAccountname(freshAccount());
		user.setAccountpassword("oldpw1");
		Modify_PWD screen = modify(user);
		TextView old = screen.findViewById(R.id.modify_old_pwd);
		// Focus must leave the old password field for it to be checked; a wrong one is toasted and
		// the field cleared.
		old.requestFocus();
		old.setText("wrong");
		screen.findViewById(R.id.modify_pwd_pwd1).requestFocus();
		assertEquals("请输入正确的旧密码！", ShadowToast.getTextOfLatestToast());
		assertEquals("", old.getText().toString());

		set(screen, R.id.modify_pwd_pwd1, "newpw1");
		set(screen, R.id.modify_pwd_pwd2, "newpw2");
		screen.moify_ok(null);
		// Differing new passwords are caught on the screen before any request is made.
		assertEquals("两次输入的密码不一样子", ShadowToast.getTextOfLatestToast());
		set(screen, R.id.modify_pwd_pwd2, "newpw1");
		// the old password, left out after the mismatch, is what the server checks
		screen.moify_ok(null);
		waitFor("the refusal", () -> "网络可能有问题！".equals(ShadowToast.getTextOfLatestToast()));
		// Logging in with the new password still fails, so the refused change was not applied.
		assertEquals("null", post("api/iuser", "Username=" + user.getAccountname() + "&Password=newpw1"));
		old.setText("oldpw1");
		screen.moify_ok(null);
		waitFor("the answer", () -> "密码修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		// A successful login answer includes an ID.
		assertTrue(post("api/iuser", "Username=" + user.getAccountname() + "&Password=newpw1").contains("ID"));

		// Without a user the screen asks to log in instead of sending anything.
		modify(null).moify_ok(null);
		assertEquals("请先登录用户！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void findPasswordChecksThePhonesCodeAndChangesIt() throws Exception {
		FindPWD find = Robolectric.buildActivity(FindPWD.class).setup().get();
		TextView get = find.findViewById(R.id.findpwd_getvalidate);
		// With the server down the request fails with a toast, and the button stays enabled for
		// another try.
		stopServer();
		try {
			find.getvalidate(null);
			waitFor("the failure", () -> "网络连接有问题！".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(get.isEnabled());
		} finally {
			startServer();
		}
		String account = freshAccount();
		((TextView) find.findViewById(R.id.findpwd_account)).setText(account);
		// Typing the account fills the phone field with the same value.
		assertEquals(account, ((TextView) find.findViewById(R.id.findpwd_phone)).getText().toString());
		find.getvalidate(null);
		// While the countdown runs the button is disabled.
		waitFor("the countdown", () -> get.getText().toString().startsWith("验证码（"));
		assertFalse(get.isEnabled());
		String prefix = "telcode " + account + " ";
		waitFor("the code", () -> serverOutput.stream().anyMatch(l -> l.startsWith(prefix)));
		// The server prints each code as "telcode", the account and the code; the last matching
		// line is taken, so an older code for the same account is not used.
		String code = serverOutput.stream().filter(l -> l.startsWith(prefix)).reduce((a, b) -> b).get().substring(prefix.length());

		TextView next = find.findViewById(R.id.findpwd_ok);
		((TextView) find.findViewById(R.id.findpwd_validate)).setText("wrong");
		find.checkvalidate(null);
		waitFor("the refusal", () -> "验证失败！".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code keeps the next step disabled.
		assertFalse(next.isEnabled());
		((TextView) find.findViewById(R.id.findpwd_validate)).setText(code);
		find.checkvalidate(null);
		waitFor("the check", next::isEnabled);
		find.nextstep(null);
		// The next step starts the change screen with the verified user, whose intent is reused
		// below to build it.
		Intent intent = org.robolectric.Shadows.shadowOf(find).getNextStartedActivity();
		User user = intent.getParcelableExtra("user");
		assertEquals(account, user.getAccountname());

		Modify_PWD screen = Robolectric.buildActivity(Modify_PWD.class, intent).setup().get();
		set(screen, R.id.modify_pwd_pwd1, "found1");
		set(screen, R.id.modify_pwd_pwd2, "found1");
		screen.moify_ok(null);
		waitFor("the answer", () -> "密码修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Logging in with the password set after the phone check succeeds.
		assertTrue(post("api/iuser", "Username=" + account + "&Password=found1").contains("ID"));
	}
}
