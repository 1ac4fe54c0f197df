/*
 * Shares a text, and optionally an image, by SMS or through one of four ShareSDK platforms. The
 * constructor prepares a default image file from the logo resource and keeps its path in
 * shareImgPath. setShareImgPath can replace that image with a PNG copy of another picture.
 * gotoShare reads shareContent and shareImgPath to fill each platform's share parameters, and one
 * listener reports failure or cancel by toast. showShareDialog lets the user edit the text before
 * it calls gotoShare.
 */
package com.MyCompany.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ShareFriends {
	public String shareContent;
	public int logoResId;
	/**
	 * Path of the image passed to the platforms. It is null after any failure while preparing the
	 * image; the Weibo branches then send a null imagePath and WX_Quan sends no image.
	 */
	private String shareImgPath;
	/**
	 * Folder ending in a slash, set by both image-preparing methods to the storage root plus the
	 * package name.
	 */
	private String SHARE_IMG_Directory = "";
	private String SHARE_IMG_NAME = "icon_share.png";

	Context mContext;

	/**
	 * Each value selects one branch of gotoShare: an SMS intent, Sina Weibo, Tencent Weibo, a
	 * WeChat chat or WeChat Moments.
	 */
	public static enum ShareType {
		SMS, XL_WeiBo, TX_WeiBo, WX_HaoYou, WX_Quan
	};

	public ShareFriends(Context context, int logoResId) {
		mContext = context;
		this.logoResId = logoResId;

		// Runs after logoResId is assigned, because it decodes that resource.
		initShareImagePath();

	}

	private void showToast(String str) {
		Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
	}

	/** 直接指定图片路径，否则使用默认图片 **/
	public void setShareImgPath(String path) {
		try {
			String pkName = mContext.getPackageName();
			// External storage is used only when it is mounted and its root exists. Otherwise the
			// app files folder is reached by casting the Context to Activity, so any other Context
			// throws and the catch clears shareImgPath.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				SHARE_IMG_Directory = Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/" + pkName + "/";
			} else {
				SHARE_IMG_Directory = ((Activity) mContext).getApplication()
						.getFilesDir().getAbsolutePath()
						+ "/" + pkName + "/";
			}

			File dir = new File(SHARE_IMG_Directory);
			System.out.println(dir.toString());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Copies always go to a fixed share.png, so each call overwrites the previous copy and
			// leaves the default icon file untouched.
			shareImgPath = SHARE_IMG_Directory + "share.png";
			File file = new File(shareImgPath);
			file.createNewFile();
			// If the path cannot be decoded, bitmap is null and the next line throws, sending
			// control to the catch, which sets shareImgPath to null.
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			Toast.makeText(mContext, "BitmapCount:"+bitmap.getWidth(), Toast.LENGTH_LONG).show();
			
			try (FileOutputStream foutputStream = new FileOutputStream(file)) {
				// PNG is lossless, so the quality argument has no effect here.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, foutputStream);
				foutputStream.flush();
			}

		} catch (Throwable t) {
			t.printStackTrace();
			shareImgPath = null;
			Toast.makeText(mContext, "Exception !!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 
	 * @param content
	 *            分享内容
	 * @param sType
	 *            分享：SMS XL_WeiBo TX_WeiBo WX_HaoYou WX_Quan
	 */
	public void gotoShare(String content, ShareType sType) {
		// Null or "" returns with a toast and keeps any earlier shareContent. Whitespace-only text
		// passes this check.
		if (content != null && !content.equals("")) {
			shareContent = content;
		} else {
			showToast("分享内容不能为空!");
			return;
		}
	
		// The SDK is initialised on every call, before getPlatform is used.
		ShareSDK.initSDK(mContext);
		// One listener serves all four platforms. onComplete is empty, so a successful share shows
		// nothing.
		PlatformActionListener lis= new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				throwable.printStackTrace();
				showToast("分享失败");
			}
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				showToast("取消分享");
			}
		};
		
		// Opens the messaging app with the body prefilled. No image is attached and the listener
		// is not involved.
		if (sType == ShareType.SMS) {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", shareContent);
			it.setType("vnd.android-dir/mms-sms");
			mContext.startActivity(it);
		} else {
			Platform mPlatform;
			if (sType == ShareType.XL_WeiBo) {
				mPlatform = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
				mPlatform.setPlatformActionListener(lis);
				SinaWeibo.ShareParams pa = new SinaWeibo.ShareParams();
				pa.imagePath = shareImgPath;
				pa.text = shareContent;
				mPlatform.share(pa);
			} else if (sType == ShareType.TX_WeiBo) {
				mPlatform = ShareSDK.getPlatform(mContext, TencentWeibo.NAME);
				mPlatform.setPlatformActionListener(lis);
				TencentWeibo.ShareParams pa = new TencentWeibo.ShareParams();
				pa.imagePath = shareImgPath;
				pa.text = shareContent;
				mPlatform.share(pa);
			} else if (sType == ShareType.WX_HaoYou) {
				mPlatform = ShareSDK.getPlatform(mContext, Wechat.NAME);
				mPlatform.setPlatformActionListener(lis);
				Wechat.ShareParams pa = new Wechat.ShareParams();
				pa.title = "我是扑克王";
				// Empty text was rejected above, so this holds only for whitespace. For example, "
				// " passes the first check, trims to "", and the image is sent with shareType 2
				// instead of text.
				if (shareContent.trim().equals("")) {
					pa.shareType = 2;
					pa.imageData = BitmapFactory.decodeFile(shareImgPath);
				} else {
					pa.shareType = 1;
					pa.text = shareContent;
				}
				mPlatform.share(pa);
			} else if (sType == ShareType.WX_Quan) {
				mPlatform = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
				mPlatform.setPlatformActionListener(lis);

				WechatMoments.ShareParams pa = new WechatMoments.ShareParams();
				pa.title = "我是扑克王";
				pa.text = shareContent;
				// The text is always sent; the image is attached only when it was prepared.
				if (shareImgPath != null) {
					pa.imageData = BitmapFactory.decodeFile(shareImgPath);
				}
				pa.shareType = 1;
				mPlatform.share(pa);
			}

		}
	}

	private void initShareImagePath() {
		try {
			String pkName = mContext.getPackageName();
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				SHARE_IMG_Directory = Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/" + pkName + "/";

			} else {
				SHARE_IMG_Directory = ((Activity) mContext).getApplication()
						.getFilesDir().getAbsolutePath()
						+ "/" + pkName + "/";
			}

			File dir = new File(SHARE_IMG_Directory);
			System.out.println(dir.toString());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			shareImgPath = SHARE_IMG_Directory + SHARE_IMG_NAME;
			File file = new File(shareImgPath);
			// An existing file is reused as it is, so a different logoResId in a later instance
			// does not rewrite it.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap bitmap = BitmapFactory.decodeResource(
						mContext.getResources(), logoResId);
				try (FileOutputStream foutputStream = new FileOutputStream(file)) {
					// The default icon is written with quality 50.
					bitmap.compress(Bitmap.CompressFormat.PNG, 50, foutputStream);
					foutputStream.flush();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// Deletes a partly written file; otherwise the exists check above would reuse it on
			// the next construction.
			if (shareImgPath != null) {
				new File(shareImgPath).delete();
			}
			shareImgPath = null;
		}
	}

	/**
	 * Builds a vertical layout with the logo above a multi-line editor prefilled with the content,
	 * inside a dialog whose positive button shares.
	 */
	@SuppressWarnings("unused")
	private void showShareDialog(String title, String content,
			final ShareType sType) {
		System.out.println("showShareDialog()");
		shareContent = content;

		LinearLayout layout = new LinearLayout(mContext);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lp);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		ImageView img = new ImageView(mContext);
		img.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		img.setPadding(0, 10, 0, 5);
		img.setImageResource(logoResId);

		EditText edt = new EditText(mContext);
		edt.setMinLines(3);
		edt.setGravity(Gravity.TOP | Gravity.LEFT);
		edt.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		edt.setText(shareContent);
		// Keeps shareContent in step with every edit, so the positive button shares the edited
		// text.
		edt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				shareContent = s.toString();
			}
		});

		layout.addView(img);
		layout.addView(edt);

		Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setView(layout);
		builder.setPositiveButton("分享", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// gotoShare applies its own empty-text check, so clearing the editor leads to the
				// toast rather than a share.
				gotoShare(shareContent, sType);
			}
		});
		// A null listener lets the negative button only dismiss the dialog.
		builder.setNegativeButton("取消", null);
		Dialog shareMsgDialog = builder.create();
		shareMsgDialog.show();
	}
}
