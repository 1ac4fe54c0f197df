/*
 * Billing stand-in for the Alipay SDK's PayTask: no payment is made. It answers unpaid (resultStatus 6001);
 * only a test's own call of answerPaid(true) makes it answer 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static boolean paid = false;

	public static void answerPaid(boolean isPaid) {
		paid = isPaid;
	}

	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", paid ? "9000" : "6001");
		return result;
	}
}
