/*
 * Pulls the first 4-to-6-digit code out of an incoming SMS broadcast and passes it to the callback
 * given at construction.
 */
package com.MyCompany.NewGame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 接收短信，取出其中的验证码（4到6位数字）
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Lookarounds block matches inside longer digit runs, so "1234567" yields nothing while "code
	 * 1234." yields 1234.
	 */
	private static final Pattern CHECK_CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	public interface SmsInterface {
		void showSms(String msg);
	}

	private SmsInterface mInterface;

	public SmsBroadcastReceiver(SmsInterface smsInterface) {
		mInterface = smsInterface;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		Object[] pdus = (Object[]) extras.get("pdus");
		String format = extras.getString("format");
		for (Object pdu : pdus) {
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, format);
			Matcher matcher = CHECK_CODE.matcher(sms.getMessageBody());
			if (matcher.find()) {
				// Returning here means the callback fires at most once per broadcast and later
				// PDUs go unsearched.
				mInterface.showSms(matcher.group());
				return;
			}
		}
	}
}
