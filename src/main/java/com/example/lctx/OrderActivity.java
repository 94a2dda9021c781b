/*
 * Reads the User, the good name and an integer price from the launching intent, and shows them. On
 * pay it hands a subject/total_amount/buyer string to Alipay's PayTask.payV2 on a background
 * thread. The resultStatus entry of the returned map decides whether the state line reads paid or
 * not completed.
 */
package com.example.lctx;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.lctx.util.User;

import java.util.Map;

/**
 * 订单确认: shows the good, its price and the account, and pays through Alipay.
 */
public class OrderActivity extends Activity {
	User user;
	String goodname;
	int goodprice;
	TextView state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_layout);
		user = getIntent().getParcelableExtra("user");
		goodname = getIntent().getStringExtra("goodname");
		// A missing goodprice extra defaults to 0, which then shows as ￥0 and goes into the order
		// string.
		goodprice = getIntent().getIntExtra("goodprice", 0);
		((TextView) findViewById(R.id.order_goodname)).setText(goodname);
		((TextView) findViewById(R.id.order_price)).setText("￥" + goodprice);
		((TextView) findViewById(R.id.order_account)).setText(user.getAccountname());
		state = (TextView) findViewById(R.id.order_state);
	}

	public void pay(View v) {
		// The state text is set before the task starts, so progress shows while payV2 blocks in
		// the background.
		state.setText("正在支付...");
		new PayAsync().execute("subject=" + goodname + "&total_amount=" + goodprice
				+ "&buyer=" + user.getAccountname());
	}

	public void exit(View v) {
		finish();
	}

	class PayAsync extends AsyncTask<String, String, Map<String, String>> {

		@Override
		protected Map<String, String> doInBackground(String... params) {
			// payV2 blocks until the payment flow ends, so it must run off the main thread. The
			// true argument asks it to show its loading indicator.
			return new PayTask(OrderActivity.this).payV2(params[0], true);
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			// 9000 is Alipay's status of a completed payment.
			if ("9000".equals(result.get("resultStatus"))) {
				state.setText("支付成功");
			} else {
				state.setText("支付未完成");
			}
		}
	}
}
