package com.MyCompany.NewGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CallsFromCTest extends AppTest {

	static Platform.ShareParams shared(String platform) {
		return ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), platform).shareParams;
	}

	@Test
	public void shareGoesBySmsOrWechat() throws Exception {
		DZPorke game = startGame();
		JniUtils.CToJ_V(JniUtils.c_j_share, "{\"type\":0,\"content\":\"短信来玩\"}");
		idle();
		assertEquals("短信来玩", shadowOf(game).getNextStartedActivity().getStringExtra("sms_body"));

		JniUtils.CToJ_V(JniUtils.c_j_share, "{\"type\":1,\"content\":\"好友来玩\"}");
		idle();
		assertEquals("我是扑克王", shared(Wechat.NAME).title);
		assertEquals("好友来玩", shared(Wechat.NAME).text);

		File img = new File(game.getFilesDir(), "table.png");
		ImageIO.write(new BufferedImage(33, 21, BufferedImage.TYPE_INT_RGB), "png", img);
		JniUtils.CToJ_V(JniUtils.c_j_share, "{\"type\":2,\"content\":\"朋友圈来玩\",\"imgPath\":\"" + img.getPath() + "\"}");
		idle();
		assertEquals("我是扑克王", shared(WechatMoments.NAME).title);
		assertEquals("朋友圈来玩", shared(WechatMoments.NAME).text);
		assertEquals(33, shared(WechatMoments.NAME).imageData.getWidth());
	}

	@Test
	public void shareChoiceSharesTheChosenWay() throws Exception {
		startGame();
		JniUtils.CToJ_V(JniUtils.c_j_share, "{\"type\":3,\"content\":\"选择来玩\"}");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, dialog.getListView().getAdapter().getCount());
		shadowOf(dialog).clickOnItem(1);
		idle();
		assertEquals("选择来玩", shared(WechatMoments.NAME).text);
	}

	@Test
	public void shareRefusesBadRequests() throws Exception {
		DZPorke game = startGame();
		JniUtils.CToJ_V(JniUtils.c_j_share, "{\"content\":\"来玩\"}");
		idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());
		JniUtils.CToJ_V(JniUtils.c_j_share, "{\"type\":1,\"content\":\"\"}");
		idle();
		assertEquals("分享内容不能为空!", ShadowToast.getTextOfLatestToast());
		JniUtils.CToJ_V(JniUtils.c_j_share, "来玩");
		idle();
		assertEquals("分享失败!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void browserOpensUrl() throws Exception {
		DZPorke game = startGame();
		JniUtils.CToJ_V(JniUtils.c_j_browser, "http://127.0.0.1/news");
		idle();
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/news", view.getDataString());
	}

	@Test
	public void aliasGoesToPushService() throws Exception {
		startGame();
		JniUtils.CToJ_V(JniUtils.c_j_alias, "user42");
		idle();
		assertEquals("user42", JPushInterface.alias);
	}

	@Test
	public void deviceQueriesAnswer() throws Exception {
		startGame();
		assertTrue(JniUtils.CToJ_S(JniUtils.c_j_imei, "").matches("[a-z0-9]{15}"));
		TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(tm).setDeviceId("867530900000001");
		assertEquals("867530900000001", JniUtils.CToJ_S(JniUtils.c_j_imei, ""));
		assertEquals("{\"platform\":0}", JniUtils.CToJ_S(16, ""));
		String pushUserID = JniUtils.CToJ_S(JniUtils.c_j_getPushUserID, "");
		assertFalse(pushUserID.isEmpty());
		assertEquals(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()), pushUserID);
	}

	@Test
	public void nativeSampleRunsThroughLibrary() {
		assertEquals(5, MyNative.getInstance().doAdd(2, 3));
		MyNative.getInstance().doMethod1();
		assertEquals(Arrays.asList("method1 10 Nice!"), nativeLog());
	}

	@Test
	public void messageGoesToNativeSide() {
		JniUtils.sendMsgToC("牌局开始");
		assertEquals(Arrays.asList("JToC 3 牌局开始"), nativeLog());
	}
}
