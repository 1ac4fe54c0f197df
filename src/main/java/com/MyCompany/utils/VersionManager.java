/*
 * Checks a server for a newer app version and sends the user to the download. start and
 * autoChecked spawn a thread that fetches urlStr + "/update/update.xml" with getDt, parses it into
 * a VersionBean and posts the bean to mHandler. The handler stores the bean and calls check. check
 * compares version codes and either reports FLAG_NEW or asks the user, opening the APK URL through
 * a VIEW intent. Results reach the caller as CallBack flag codes, and the handler's other message
 * codes drive a progress dialog.
 */
package com.MyCompany.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@SuppressLint("HandlerLeak")
public class VersionManager {
	private final String FILE = "mUpdate";
	private final long TIMESPAN = 3 * 24 * 60 * 60;
	SharedPreferences mPreferences = null;
	SharedPreferences.Editor mEditor = null;
	File dir = null;
	final int KEY_GETVERSION = 0;
	final int KEY_UPDATE = 1;
	final int KEY_UPDATE_PRO = 2;
	final int KEY_INIT_PRO = 3;
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates it, so VersionManager
	 * must be constructed on the UI thread for the dialogs to be touched safely.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == KEY_GETVERSION) { // 获得更新状态
				// obj is null both when the fetch fails and when parseXml rejects the content;
				// both cases report FLAG_NETFAIL.
				if (msg.obj != null) {
					versionBean = (VersionBean) msg.obj;
					check();
				} else {
					mCallBack.checkfinish(CallBack.FLAG_NETFAIL);
				}
			} else if (msg.what == KEY_UPDATE) {// 消失，然后显示更新
				prodialog.dismiss();
				update();
			} else if (msg.what == KEY_UPDATE_PRO) {// 更改进度
				prodialog.setProgress(msg.arg1);
			} else if (msg.what == KEY_INIT_PRO) {// 进度的初始化
				prodialog.setProgress(0);
				// obj must be a Long, which is unboxed and then narrowed to int for setMax.
				long max = (Long) msg.obj;
				prodialog.setMax((int) max);
				prodialog.show();
			}
		}
	};

	Activity activity = null;
	VersionBean versionBean;
	CallBack mCallBack;
	ProgressDialog prodialog;

	/**
	 * Flag values passed to checkfinish; each names one outcome of a check or download prompt.
	 */
	public interface CallBack {
		int FLAG_NETFAIL = 0;
		int FLAG_NEW = 1;
		int FLAG_SDFAIL = 2;
		int FLAG_CANCELUPDATE = 3;
		int FLAG_NEEDNT = 4;
		int FLAG_MEMORY_FULL = 5;
		int FLAG_GETVERSIONFINISH =6;
		void checkfinish(int flag);
	}

	public VersionManager(Activity activity, CallBack mCallBack, String urlstr) {
		this.activity = activity;
		this.mCallBack = mCallBack;
		// Configured here but shown only when a KEY_INIT_PRO message arrives.
		prodialog = new ProgressDialog(this.activity);
		prodialog.setTitle("应用下载");
		prodialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		prodialog.setIndeterminate(false);
		prodialog.setMessage("下载中。。。");
		prodialog.setMax(100);
		prodialog.setCanceledOnTouchOutside(false);

		this.mPreferences = this.activity.getSharedPreferences(FILE,
				Context.MODE_PRIVATE);
		this.mEditor = mPreferences.edit();
		this.urlStr = urlstr;
	}

	public void start() {
		/* 到服务器查询版本号码 */
		getServerVerCode();
	}

	/**
	 * Stores the current time in milliseconds under "updatetime" before fetching.
	 */
	public void autoChecked() {
		long time_last = mPreferences.getLong("updatetime", 0);
		long time_now = new Date().getTime();
		boolean isNeedUpdate = true;

		if (isNeedUpdate) {
			mEditor.putLong("updatetime", new Date().getTime());
			mEditor.commit();
			getServerVerCode();
		} else {
			mCallBack.checkfinish(CallBack.FLAG_NEEDNT);
		}
	}

	public void check() {
		// getVersionCode returns -1 on lookup failure, so any server code of 0 or more counts as
		// newer. For example, installed 5 and server 7 opens the dialog, while server 5 reports
		// FLAG_NEW.
		int vercode = getVersionCode();
		// Sent for every parsed result, before the flag that gives the outcome.
		mCallBack.checkfinish(CallBack.FLAG_GETVERSIONFINISH);
		if (versionBean.version_code > vercode) { // 版本号不一样，有了新的版本

			// Built as HTML with <br> breaks and rendered by Html.fromHtml, so markup inside
			// description is rendered too.
			StringBuffer msg = new StringBuffer();
			msg.append("当前版本:");
			msg.append(getVersionName());
			msg.append("<br>");
			msg.append("最新版本:");
			msg.append(versionBean.version_name);
			msg.append("<br>");
			msg.append(versionBean.description);

			// 如果有新的版本，要提示是否更新
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle("软件升级")
					.setMessage(Html.fromHtml(msg.toString()))
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									StringBuffer sbf = new StringBuffer();
									sbf.append(urlStr);
									// With urlStr "base" and apk_name "app.apk", the URL is
									// "base/update/app.apk".
									sbf.append("/update/"
											+ versionBean.apk_name);
									loadFile(sbf.toString());
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mCallBack
											.checkfinish(CallBack.FLAG_CANCELUPDATE);
								}
							}).setCancelable(false).create();
			// The dialog is skipped when the activity is finishing or destroyed, and then no
			// outcome flag follows FLAG_GETVERSIONFINISH.
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				dialog.show();
			}
		} else {
			mCallBack.checkfinish(CallBack.FLAG_NEW);
		}
	}

	public void loadFile(String URL) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(URL);
		intent.setData(content_url);
		activity.startActivity(intent);
		// Reports FLAG_CANCELUPDATE right after handing the URL to another app, since the download
		// happens outside this class.
		mCallBack.checkfinish(CallBack.FLAG_CANCELUPDATE);
	}

	/*
	 * 获得软件版本号
	 */
	private int getVersionCode() {
		int versionCode = -1;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/*
	 * 获得版本名字
	 */
	private String getVersionName() {
		// "v1.0" is returned when the package lookup fails.
		String versionName = "v1.0";
		try {
			// 获取软件版本名，对应AndroidManifest.xml下android:versionName
			versionName = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 打开已下载的APK进行安装
	 */
	void update() {
		// Installs the file named apk_name inside dir, so both dir and versionBean must be set
		// before this runs.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(dir, versionBean.apk_name)),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/**
	 * 判断SD卡是否可用
	 * */
	private boolean isSdCardOK() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private String urlStr;

	/**
	 * 获取服务器端最新的版本代码
	 */
	private void getServerVerCode() {
		// 启动一个线程去联网获取更新的版本号
		Runnable GVersion = new Runnable() {
			@Override
			public void run() {
				/* 更新路径 */
				StringBuffer stb = new StringBuffer();
				stb.append(urlStr);
				stb.append("/update/update.xml");
				Log.i("checkUpdate", stb.toString());
				// getDt blocks on the network, which is why it runs on this worker thread;
				// mHandler carries the result back to the handler's thread.
				String content = getDt(stb.toString());
				if (content == null) {
					mHandler.sendEmptyMessage(KEY_GETVERSION);
				} else {
					VersionBean bean = new VersionBean();
					boolean validXml = bean.parseXml(content);
					Message msg = new Message();
					msg.what = KEY_GETVERSION;
					if (validXml) {
						msg.obj = bean;
					}
					mHandler.sendMessage(msg);
				}
			}
		};
		// 启动线程去执行GVersion
		new Thread(GVersion).start();
	}

	public static String getDt(String urlstr) {
		System.out.println("VersionManager##urlstr:" + urlstr);
		HttpGet httpget = new HttpGet(urlstr);
		HttpParams httpParameters = new BasicHttpParams();
		// Connect and read timeouts are 10000 ms each.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpResponse response = null;
		StringBuilder strb = null;
		try {
			response = httpclient.execute(httpget);
			strb = new StringBuilder();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String temp = br.readLine();
			// Lines are joined with no separator, so the line breaks in update.xml are dropped
			// before parsing.
			while (temp != null) {
				strb.append(temp);
				temp = br.readLine();
			}
			return strb.toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs after the return value is computed as well, shutting down the client created
			// for this call.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}
}
