package com.MyCompany.NewGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MyCompany.utils.VersionManager;
import com.yuan.DZPorke.R;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateCheckTest extends AppTest {
	static final String NEWER = "<update><version_code>2</version_code><version_name>1.1</version_name>"
			+ "<description>新牌桌</description><apk_name>DZPorke.apk</apk_name></update>";

	@Test
	public void launchChecksUpdateThenStartsGameOnce() throws Exception {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		assertEquals("检测更新中...", ((TextView) init.findViewById(R.id.tv_Notice)).getText().toString());
		Intent game = awaitStarted(init);
		assertEquals(Arrays.asList("GET /update/update.xml"), server.requests);
		assertEquals(DZPorke.class.getName(), game.getComponent().getClassName());
		assertNull(shadowOf(init).getNextStartedActivity());
		assertTrue(init.isFinishing());
		DZPorke dzPorke = Robolectric.buildActivity(DZPorke.class, game).setup().get();
		assertSame(Cocos2dxGLSurfaceView.getInstance(), ((ViewGroup) dzPorke.findViewById(android.R.id.content)).getChildAt(0));
	}

	@Test
	public void newerVersionAsksBeforeUpgrade() throws Exception {
		writeUpdate(NEWER);
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		AlertDialog dialog = awaitDialog();
		assertEquals("软件升级", shadowOf(dialog).getTitle());
		assertEquals("当前版本:1.0\n最新版本:1.1\n新牌桌", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent download = shadowOf(init).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server.getUrl() + "/update/DZPorke.apk", download.getDataString());
		assertNull(shadowOf(init).getNextStartedActivity());

		init = Robolectric.buildActivity(InitActivity.class).setup().get();
		awaitDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(shadowOf(init).getNextStartedActivity());
		assertFalse(init.isFinishing());
	}

	@Test
	public void gameStartsWhenUpdateCheckFails() throws Exception {
		System.setProperty("dzporke.server", SERVER_DOWN);
		assertEquals(DZPorke.class.getName(), startGame().getComponentName().getClassName());
		System.setProperty("dzporke.server", server.getUrl());
		writeUpdate("<update><version_code>2");
		assertEquals(DZPorke.class.getName(), startGame().getComponentName().getClassName());
	}

	@Test
	public void inGameCheckTellsNativeSideWhenDone() throws Exception {
		startGame();
		JniUtils.CToJ_V(JniUtils.c_j_checkversion, "");
		assertEquals(Arrays.asList("JToC 8 "), awaitNative("JToC 8 "));

		writeUpdate(NEWER);
		JniUtils.CToJ_V(JniUtils.c_j_checkversion, "");
		AlertDialog dialog = awaitDialog();
		assertEquals(1, nativeLog().size());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Arrays.asList("JToC 8 ", "JToC 8 "), nativeLog());
	}

	@Test
	public void checkAnswersOnTheMainThreadAndAsksNothingOnAClosedScreen() throws Exception {
		final List<String> answers = new Vector<String>();
		VersionManager.CallBack callBack = new VersionManager.CallBack() {
			public void checkfinish(int flag) {
				answers.add(flag + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " worker"));
			}
		};
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		new VersionManager(screen, callBack, SERVER_DOWN).start();
		await(new Condition() {
			public boolean done() {
				return answers.size() == 1;
			}
		});
		assertEquals("0 main", answers.get(0));

		writeUpdate(NEWER);
		screen.finish();
		new VersionManager(screen, callBack, server.getUrl()).start();
		await(new Condition() {
			public boolean done() {
				return answers.size() == 2;
			}
		});
		idle();
		assertEquals("6 main", answers.get(1));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
