/*
 * Stand-in for the JPush SDK's JPushInterface: no push service is reached.
 * init makes this device's registration id once; setAlias keeps the alias.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {
	public static String registrationID = "";
	public static String alias;

	public static void init(Context context) {
		if (registrationID.equals("")) {
			registrationID = UUID.randomUUID().toString().replace("-", "");
		}
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}

	public static String getRegistrationID(Context context) {
		return registrationID;
	}
}
