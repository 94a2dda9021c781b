/*
 * Checks the passport tab's buying, ordering and activation against the test server. Logged out,
 * the buy and activate links start the login screen; logged in, they start the order and
 * activation screens, which the tests drive by calling their click handlers with a null view.
 * Payment goes through PayTask, whose static paid flag the tests set and an after-hook resets.
 * Activation is checked twice with one code, so a code works only once.
 */
package com.example.lctx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.lctx.util.User;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 and 14: buying and activating the passport. */
public class PassportTest extends AppTestBase {

	/**
	 * Consumes the next started activity and returns its class name.
	 */
	static String started(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Resets PayTask's static paid flag after each test, so a later test never starts already
	 * paid.
	 */
	@After
	public void unpaid() {
		PayTask.setPaidForTest(false);
	}

	@Test
	public void loggedOutBuyingAsksToLogInAndCustomiseOpensItsPage() {
		MainActivity main = startMain();
		tab(main, R.id.main_tab_passport);
		main.findViewById(R.id.pay_btn1).performClick();
		assertEquals(LoginFragment.class.getName(), started(main));
		main.findViewById(R.id.passport_act).performClick();
		assertEquals(LoginFragment.class.getName(), started(main));
		main.findViewById(R.id.passport_dz).performClick();
		assertEquals("ZiJiahuzhao/dingzhi", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void orderShowsTheGoodAndPaymentIsUnpaid() {
		MainActivity main = startLoggedIn();
		tab(main, R.id.main_tab_passport);
		// The second buy button orders a renewal at 128.
		main.findViewById(R.id.pay_btn2).performClick();
		OrderActivity order = follow(main, OrderActivity.class);
		assertEquals("护照续费", text(order, R.id.order_goodname));
		assertEquals("￥128", text(order, R.id.order_price));
		assertEquals(ACCOUNT, text(order, R.id.order_account));
		// With the paid flag unset, the payment ends as not completed.
		order.pay(null);
		waitFor("the payment answer", () -> text(order, R.id.order_state).equals("支付未完成"));

		PayTask.setPaidForTest(true);
		order.pay(null);
		waitFor("the payment answer", () -> text(order, R.id.order_state).equals("支付成功"));
	}

	@Test
	public void activationSendsTheCodeOnceAndRefusesAnEmptyOne() {
		MainActivity main = startLoggedIn();
		tab(main, R.id.main_tab_passport);
		main.findViewById(R.id.passport_act).performClick();
		ActivateActivity activate = follow(main, ActivateActivity.class);
		// An empty code is refused with a toast before anything is sent.
		activate.activate(null);
		assertEquals("请输入护照激活码", ShadowToast.getTextOfLatestToast());
		EditText code = activate.findViewById(R.id.activate_code);
		code.setText("LC2026A001");
		activate.activate(null);
		// A good code finishes the screen, and the toast confirms the activation.
		waitFor("the activation", activate::isFinishing);
		assertEquals("护照激活成功！", ShadowToast.getTextOfLatestToast());

		// the user tab's activate link opens the same screen for the user
		tab(main, R.id.main_tab_user);
		main.findViewById(R.id.activate).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivateActivity.class.getName(), intent.getComponent().getClassName());
		// The user tab passes the logged-in user along as a parcelable extra.
		assertEquals(ACCOUNT, ((User) intent.getParcelableExtra("user")).getAccountname());
		ActivateActivity again = org.robolectric.Robolectric.buildActivity(ActivateActivity.class, intent).setup().get();
		((EditText) again.findViewById(R.id.activate_code)).setText("LC2026A001");
		again.activate(null);
		// The same code sent again is refused as invalid or already used.
		waitFor("the refusal", () -> "激活码无效或已被使用".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Reads a text view's current text as a plain string.
	 */
	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
