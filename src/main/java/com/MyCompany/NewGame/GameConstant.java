package com.MyCompany.NewGame;

import android.os.Handler;

public class GameConstant {

	public final static int CALL_CAMERA     = 0x01;
	public final static int RESULT_OK    = 0x04;
	public final static int RESULT_FAIL = 0x05;
	public final static int RESULT_ERROR = 0x06;
	
	
	public static Handler handler;
}
