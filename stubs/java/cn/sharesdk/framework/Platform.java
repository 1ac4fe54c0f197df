/*
 * Stand-in for ShareSDK's Platform: share keeps the params it got and reports them shared.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		public String title, text, imagePath;
		public Bitmap imageData;
		public int shareType;
	}

	public final String name;
	public ShareParams shareParams;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		shareParams = params;
		// onComplete runs at once in the caller's thread; ShareSDK calls back later.
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
