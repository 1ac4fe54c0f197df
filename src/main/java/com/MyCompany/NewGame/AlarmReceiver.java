package com.MyCompany.NewGame;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yuan.DZPorke.R;

/*
 * 闹钟到时，发出通知，点击打开游戏
 */
public class AlarmReceiver extends BroadcastReceiver {
	private static final String CHANNEL_ID = "alarm";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
		nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
		Intent open = new Intent(context, InitActivity.class);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new Notification.Builder(context, CHANNEL_ID)
				.setContentTitle(appName)
				.setContentText(intent.getStringExtra("content"))
				.setSmallIcon(R.drawable.icon)
				.setContentIntent(PendingIntent.getActivity(context, 0, open, 0))
				.setAutoCancel(true)
				.build();
		nm.notify(intent.getIntExtra("id", 0), notification);
	}
}
