package com.MyCompany.NewGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PayAndSmsTest extends AppTest {
	static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	static final String PAY = "{\"payType\":0,\"Money\":6,\"Descript\":\"60000金币\",\"GoodsID\":\"1\",\"VipID\":\"0\"}";

	@Test
	public void unpaidShowsFailureAndSendsNothing() throws Exception {
		startGame();
		JniUtils.CToJ_V(JniUtils.c_j_pay, PAY);
		assertEquals("支付失败", awaitToast());
		assertTrue(nativeLog().isEmpty());
	}

	@Test
	public void paidShowsSuccessAndTellsNativeSide() throws Exception {
		startGame();
		PayTask.answerPaid(true);
		try {
			JniUtils.CToJ_V(JniUtils.c_j_pay, PAY);
			assertEquals(Arrays.asList("JToC 2 true"), awaitNative("JToC 2 true"));
			assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		} finally {
			PayTask.answerPaid(false);
		}
	}

	@Test
	public void payWithoutGoodsIdStartsNoPayment() throws Exception {
		startGame();
		JniUtils.CToJ_V(JniUtils.c_j_pay, "{\"payType\":0,\"Money\":6,\"Descript\":\"60000金币\",\"VipID\":\"0\"}");
		idle();
		Thread.sleep(300);
		idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** A real SMS-DELIVER PDU, its text in UCS2. */
	static void receiveSms(String body) {
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.writeBytes(new byte[] {0x00, 0x04, 0x04, (byte) 0x81, 0x01, 0x10, 0x00, 0x08,
				0x62, 0x21, (byte) 0x81, 0x00, 0x00, 0x00, 0x00, (byte) text.length});
		pdu.writeBytes(text);
		Intent sms = new Intent(SMS_RECEIVED);
		sms.putExtra("pdus", new Object[] {pdu.toByteArray()});
		sms.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		idle();
	}

	static void startListening() throws InterruptedException {
		startGame();
		JniUtils.CToJ_V(JniUtils.c_j_startRecvMsg, "");
		idle();
	}

	static boolean listening() {
		return shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(SMS_RECEIVED));
	}

	@Test
	public void smsCheckCodeGoesToNativeSide() throws Exception {
		startListening();
		receiveSms("验证码 4821，5分钟内有效");
		assertEquals(Arrays.asList("JToC 4 4821"), nativeLog());
		assertFalse(listening());

		JniUtils.CToJ_V(JniUtils.c_j_delPushTag, "");
		idle();
		receiveSms("Your code is 90817, table 3");
		assertEquals(Arrays.asList("JToC 4 4821", "JToC 4 90817"), nativeLog());
	}

	@Test
	public void smsWithoutCheckCodeIsPassedOver() throws Exception {
		startListening();
		receiveSms("Table 3 at 12:30, ticket 1234567");
		assertTrue(nativeLog().isEmpty());
		assertTrue(listening());
	}
}
