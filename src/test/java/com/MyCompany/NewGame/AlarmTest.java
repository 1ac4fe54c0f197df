package com.MyCompany.NewGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import com.yuan.DZPorke.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class AlarmTest extends AppTest {

	@Test
	public void alarmPostsNotification() throws Exception {
		DZPorke game = startGame();
		JniUtils.CToJ_V(JniUtils.c_j_registerAlarm, "{\"id\":1,\"time\":60,\"content\":\"旧的\"}");
		long now = System.currentTimeMillis();
		JniUtils.CToJ_V(JniUtils.c_j_registerAlarm, "{\"id\":1,\"time\":3600,\"content\":\"比赛开始了\"}");
		idle();
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(game.getSystemService(AlarmManager.class)).getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertTrue(Math.abs(alarms.get(0).getTriggerAtMs() - now - 3600 * 1000) < 5000);
		alarms.get(0).operation.send();
		idle();
		NotificationManager nm = game.getSystemService(NotificationManager.class);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("DZPorke", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("比赛开始了", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
		assertEquals(notification.getChannelId(), nm.getNotificationChannel(notification.getChannelId()).getId());
		assertEquals(InitActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void cancelledAlarmIsGone() throws Exception {
		DZPorke game = startGame();
		JniUtils.CToJ_V(JniUtils.c_j_registerAlarm, "{\"id\":1,\"time\":60,\"content\":\"一\"}");
		JniUtils.CToJ_V(JniUtils.c_j_registerAlarm, "{\"id\":2,\"time\":60,\"content\":\"二\"}");
		JniUtils.CToJ_V(JniUtils.c_j_unregisterAlarm, "{\"id\":1}");
		JniUtils.CToJ_V(JniUtils.c_j_unregisterAlarm, "不是JSON");
		idle();
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(game.getSystemService(AlarmManager.class)).getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertEquals(2, shadowOf(alarms.get(0).operation).getSavedIntent().getIntExtra("id", 0));
	}
}
