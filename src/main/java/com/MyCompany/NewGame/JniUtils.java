/*
 * The Java half of the native bridge. Native code calls CToJ_V to post a tagged request onto the
 * activity handler given to init, or CToJ_S for an immediate string answer, and Java replies
 * through the native JToC with j_c_ tags. init must run first, because these methods read the
 * static handler, context or activity it stores. The class also holds the helpers those requests
 * reach: AliPay payment, sharing, a device id with a random fallback, alarm scheduling and
 * cancelling, and the JPush alias.
 */
package com.MyCompany.NewGame;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.MyCompany.pay.AliPayment;
import com.MyCompany.utils.ShareFriends;
import com.yuan.DZPorke.R;

import java.util.Random;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

/*
 * C与J交互工具类的JAVA端
 */
public class JniUtils {
	/*
	 * C 与 J 互调接口
	 * C调用Java
	 * */
	public static final int c_j_getPushUserID = 1;
	/**
	 * Tags that native code passes into CToJ_V or CToJ_S.
	 */
	public static final int c_j_pay = 2;
	public static final int c_j_setPushTag = 4;
	public static final int c_j_delPushTag = 5;
	public static final int c_j_startRecvMsg = 6;
	public static final int c_j_pickPic = 7;
	public static final int c_j_share = 8;
	public static final int c_j_imei = 9;
	public static final int c_j_browser = 11;
	public static final int c_j_registerAlarm = 12;
	public static final int c_j_unregisterAlarm = 13;
	public static final int c_j_checkversion = 14;
	public static final int c_j_alias = 15;
	/*
	 * Java调用C
	 * */
	public static final int j_c_pay = 2;
	public static final int j_c_message = 3;
	public static final int j_c_checkcode = 4;
	public static final int j_c_pickPic = 7;
	public static final int j_c_checkversion = 8;
	/**
	 * This is a message code, not a native tag: the AliPay callback posts it to the activity
	 * handler with a "status;isSuccess" payload.
	 */
	public final static int jni_pay =  10000;
	
	private static Handler mHandler;
	public static Context mContext;
	public static Activity mActivity;
	public static SmsBroadcastReceiver smsReceiver = null;
	/**
	 * Called from DZPorke.onCreate with its handler, the application context and the activity
	 * itself.
	 */
	public static void init(Handler handler,Context context,Activity act){
		mHandler = handler;
		mContext = context;
		mActivity = act;
	}
	/**
	 * 使用C调用Java，Java responsed C
	 * @param tag
	 * @param data
	 */
	public static void CToJ_V(int tag,String data){
		Log.e("CToJ_v", "tag:"+tag+";data:"+data);
		// Posting the request instead of handling it here moves it onto the handler's thread, the
		// activity's main thread, where UI calls such as dialogs and startActivity are made.
		Message msg = mHandler.obtainMessage();
		msg.what = tag;
		msg.obj = data;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Answered synchronously on the caller's thread. An unknown tag returns an empty string, and
	 * tag 16 returns a fixed platform JSON.
	 */
	public static String CToJ_S(int tag,String data){
		String result = "";
		Log.e("CToJ_S", "tag:"+tag+";data:"+data);
		switch (tag) {
		case c_j_getPushUserID:
			result = getPushUserID();
			break;
		case c_j_imei:
			Log.e("CToJ_S", "startimei");
			result = getIMEI(mContext);
			// When the device id is null or empty, a new 15-character random id is generated on
			// each such call.
			if(result == null || result.equals(""))
			{
				//没有找到，生成随机帐号
				result = getRandomString(15);
			}
			Log.e("CToJ_S", "startimei:"+result);
			break;
		case 16:
			result = "{\"platform\":0}";
			break;
		}
		return result;
	}

	public static void doJToC(int tag,String data){
		JToC(tag,data);
	}
	
	public static String  getPushUserID(){
		return JPushInterface.getRegistrationID(mContext);
	}
	
	public static void pay(String jsonData){
		try {
			JSONObject jo = new JSONObject(jsonData);
			// payType and Money fall back to 0 and 0.0, but Descript, GoodsID and VipID are
			// required: a missing one throws, the exception is printed and no payment starts. Only
			// payType 0 starts AliPay.
			final int payType = jo.optInt("payType", 0);
			double money = jo.optDouble("Money", 0.0);
			String title = jo.getString("Descript");
			JSONObject newJson = new JSONObject();
			newJson.put("GoodsID", jo.getString("GoodsID"));
			newJson.put("VipID", jo.getString("VipID"));
			if(payType==0){
				AliPayment aPayment = new AliPayment(mActivity, mHandler,new AliPayment.AliPayCallBack() {
					@Override
					public void payBack(boolean isSuccess, String resultStatus) {
						System.out.println(resultStatus + "##" + isSuccess);
						String str = resultStatus + ";" + isSuccess;
						// The result goes back to the activity handler, whose jni_pay case toasts
						// the status and calls payCallback when isSuccess is true.
						Message msg = mHandler.obtainMessage(jni_pay,str);
						mHandler.sendMessage(msg);
					}
				});
				aPayment.gotoAliPay(title, newJson.toString(), money);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void payCallback(boolean isSuccess) {
		JToC(j_c_pay,"true");
	}
	
	public static void sendMsgToC(String data){
		JToC(j_c_message,data);
	}
	public static void sendSmsCheckCodeToC(final String data){
		Log.e("aa", "smsChecode:"+data);
		// queueEvent runs JToC on the GL thread instead of the thread where the SMS arrived.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			public void run() {
				JToC(j_c_checkcode,data);
			}
		});
	}
	
	public static void doShare(String data){
		try{
			JSONObject jo = new JSONObject(data);
			// A missing type gives -1 and returns without sharing. An imgPath that is present and
			// not JSON null is attached to the share.
			int shareType = jo.optInt("type",-1);
			if(shareType == -1)
				return;
			final String content = jo.optString("content");
			ShareFriends sf = new ShareFriends(mActivity, R.drawable.icon);
			//'有图片，就设置图片分享'
			if(!jo.isNull("imgPath")){
				String imgPath = jo.optString("imgPath");
				sf.setShareImgPath(imgPath);
				Toast.makeText(mContext, imgPath, Toast.LENGTH_LONG).show();
			}
			//'0:短信|1微信好友|2：微信朋友圈|3:选择方式微信（好友和朋友圈）'
			if(shareType == 0){
				sf.gotoShare(content, ShareFriends.ShareType.SMS);
			}else if(shareType == 1){
				sf.gotoShare(content, ShareFriends.ShareType.WX_HaoYou);
			}else if(shareType == 2){
				sf.gotoShare(content, ShareFriends.ShareType.WX_Quan);
			}else if(shareType == 3){
				String[] items = {"微信好友","微信朋友圈"};
				// Read again with a null default, so the dialog's own ShareFriends attaches an
				// image only when the key exists. A choice of 0 shares with WX_HaoYou, and any
				// other choice uses WX_Quan.
				final String imgPath = jo.optString("imgPath",null);
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ShareFriends sf = new ShareFriends(mActivity, R.drawable.icon);
						if(imgPath != null){
							sf.setShareImgPath(imgPath);
						}
						if(which == 0){
							sf.gotoShare(content, ShareFriends.ShareType.WX_HaoYou);
						}else {
							sf.gotoShare(content, ShareFriends.ShareType.WX_Quan);
						}
					}
				});
				builder.create().show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mActivity, "分享失败!", Toast.LENGTH_SHORT).show();
		}
	}
	
	public static String getIMEI(Context context) {  
		  
	    TelephonyManager tm = (TelephonyManager) context.getSystemService(  
	            Context.TELEPHONY_SERVICE);  
	    return tm.getDeviceId();  
	}  
	
	/**
	 * 设置闹钟：{"id":1,"time":秒数,"content":"..."}，同一id的闹钟被替换
	 */
	public static void registerAlert(String data,Activity act){
		try {
			JSONObject jo = new JSONObject(data);
			AlarmManager am = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
			// time is in seconds from now: 3600 schedules the alarm at the current time plus
			// 3,600,000 ms, and RTC_WAKEUP wakes the device when it fires.
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + jo.getLong("time") * 1000,
					getAlarmIntent(act, jo.getInt("id"), jo.optString("content")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 取消闹钟：{"id":1}
	 */
	public static void cancelAlert(String data){
		try {
			JSONObject jo = new JSONObject(data);
			AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			// Cancelling matches on the receiver and the request code id, not on extras, so the
			// null content still finds the alarm set by registerAlert.
			am.cancel(getAlarmIntent(mContext, jo.getInt("id"), null));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static PendingIntent getAlarmIntent(Context context, int id, String content) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("id", id);
		intent.putExtra("content", content);
		// The id doubles as the request code, so with FLAG_UPDATE_CURRENT there is one
		// PendingIntent per id. A second registerAlert with that id replaces the first alarm and
		// its content.
		return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public static void sendUpHeadToC(String message) {
		// j_c_pickPic carries either the saved avatar path or the upload result "success" or
		// "fail".
		JToC(j_c_pickPic, message);
	}
	
	public static void registerJpushAlias(String data,Activity act){
		Log.e("jpush", "registerJpushAlias:" + data);
		// The alias is set with no callback, so its result is not observed here.
		JPushInterface.setAlias(act, data, null);
	}
	
	public static String getRandomString(int length){
		// Each of the length characters is drawn uniformly from 36 lowercase letters and digits; a
		// length of 0 gives an empty string.
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<length;i++){
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}
	
	// load the library
	static {
		// DZPorke loads the same library. A repeated loadLibrary of an already loaded library is
		// ignored, so whichever class initialises first loads it.
		System.loadLibrary("cocos2dcpp");
	}
	public native static void setPackageName(String bundlename);
	/**
	 * The native entry for every Java-to-native reply; the methods above wrap it per tag.
	 */
	private native static void JToC(int tag,String data);
}
