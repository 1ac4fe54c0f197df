/*
 * Holds shared result and request codes and supplies the game server base URL, read from the
 * dzporke.server system property with a fixed fallback.
 */
package com.MyCompany.NewGame;

import android.os.Handler;

public class GameConstant {

	public final static int CALL_CAMERA     = 0x01;
	public final static int RESULT_OK    = 0x04;
	public final static int RESULT_FAIL = 0x05;
	public final static int RESULT_ERROR = 0x06;
	
	
	public static Handler handler;

	/** 游戏服务器地址，可由系统属性 dzporke.server 指定 */
	public static String getServerUrl() {
		return System.getProperty("dzporke.server", "http://203.0.113.10:28080");
	}
}
