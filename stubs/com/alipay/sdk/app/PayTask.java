// Stand-in for the Alipay payment SDK (billing). No payment is made: every order answers
// resultStatus 6001 (not paid). Only a test's own call to setPaidForTest may change the answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static boolean paidForTest = false;

	public PayTask(Activity activity) {
	}

	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", paidForTest ? "9000" : "6001");
		result.put("memo", paidForTest ? "" : "支付未完成");
		result.put("result", "");
		return result;
	}
}
