package com.MyCompany.pay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

import java.util.Locale;
import java.util.Map;
import java.util.Random;

/*
 * 支付宝支付：生成订单，经支付宝SDK支付，结果在 handler 的线程回调
 */
public class AliPayment {
	public interface AliPayCallBack {
		void payBack(boolean isSuccess, String resultStatus);
	}

	private Activity mActivity;
	private Handler mHandler;
	private AliPayCallBack mCallBack;

	public AliPayment(Activity activity, Handler handler, AliPayCallBack callBack) {
		mActivity = activity;
		mHandler = handler;
		mCallBack = callBack;
	}

	public void gotoAliPay(String subject, String body, double price) {
		final String orderInfo = "out_trade_no=\"" + getOutTradeNo() + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + String.format(Locale.US, "%.2f", price) + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
				final boolean isSuccess = "9000".equals(result.get("resultStatus"));
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mCallBack.payBack(isSuccess, isSuccess ? "支付成功" : "支付失败");
					}
				});
			}
		}).start();
	}

	private String getOutTradeNo() {
		return System.currentTimeMillis() + String.format(Locale.US, "%04d", new Random().nextInt(10000));
	}
}
