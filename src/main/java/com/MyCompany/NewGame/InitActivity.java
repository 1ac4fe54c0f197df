/*
 * A splash activity that runs a version check on start and initialises JPush. Once the check
 * reports a flag other than FLAG_CANCELUPDATE or FLAG_GETVERSIONFINISH, it posts
 * FLAG_CHECKUPDATEFINISH to its own handler, which launches DZPorke and finishes this activity.
 */
package com.MyCompany.NewGame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.MyCompany.utils.VersionManager;
import com.yuan.DZPorke.R;

public class InitActivity extends Activity implements View.OnClickListener{
	private final int FLAG_CHECKUPDATEFINISH = 2;  

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			handlerMessage(msg);
		}
	};
	TextView tvNotice;
	private boolean isCheckUpdate = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);
		
		tvNotice = findViewById(R.id.tv_Notice);
		System.out.println("check Version !");  
		start();
		startPushWork();
	}

	private void start(){

		// isCheckUpdate is set only by the callback, so the check is skipped once it has reported
		// completion.
		if (!isCheckUpdate) {
			tvNotice.setText("检测更新中...");
			VersionManager vm = new VersionManager(this, new VersionManager.CallBack() {
				@Override
				public void checkfinish(int flag) {
					if (flag != FLAG_CANCELUPDATE && flag != FLAG_GETVERSIONFINISH) {
						isCheckUpdate = true;
						mHandler.sendEmptyMessage(FLAG_CHECKUPDATEFINISH);
					}
				}
			}, GameConstant.getServerUrl());
			vm.autoChecked();
		}


	}


	@Override
	public void onClick(View v) {
	}
	private void startPushWork(){
		JPushInterface.init(getApplicationContext());
	}
	
	void handlerMessage(Message msg){
		switch (msg.what) {
		case FLAG_CHECKUPDATEFINISH:
			// This activity finishes right after starting the game activity, so Back from the game
			// does not return here.
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), DZPorke.class);
			startActivity(intent);
			finish();
			break;
		}
	}
}
