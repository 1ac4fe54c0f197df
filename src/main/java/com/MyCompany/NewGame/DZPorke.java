/*
 * Hosts the Cocos2d-x game as an Android activity and acts as the Java side of its native bridge.
 * JniUtils.init hands it mHandler, so requests that native code posts arrive in handleMessage and
 * are sent on to payment, SMS code capture, sharing, the browser, the version check, push alias,
 * alarms and avatar work. The avatar path runs in steps: a gallery pick or camera capture feeds a
 * 1:1 crop, the cropped bitmap is saved to TempHeadPath and its path is sent to native, and a
 * later pick request of type "2" uploads that file. On a successful upload the file is copied to
 * filePath, and the result is reported back through the same handler.
 */
package com.MyCompany.NewGame;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.MyCompany.utils.UploadUtil;
import com.MyCompany.utils.VersionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class DZPorke extends Cocos2dxActivity {
	
    /**
     * These are message codes handled on mHandler alongside the JniUtils tags, so their values
     * must stay clear of every tag value native code can post and of JniUtils.jni_pay.
     */
    public static final int FLAG_CHECKUPDATEFINISH = 2423423;  
    public static final int FLAG_UPLOADDONE = 168;
    public static final int flag_pay = 1;
  
    private static final int flag_LOGIN = 0x333;  

	static{
		// Loads the native game library when the class is initialised, before any native method
		// can be called.
		System.loadLibrary("cocos2dcpp");
	}
	
	/**
	 * Both are taken from the latest c_j_pickPic request; filePath is read only when an upload
	 * finishes, so it holds whatever the most recent request set.
	 */
	private String filePath = "";
	private String UserID = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // This must run before native code calls JniUtils.CToJ_V, which posts through the handler
        // stored here. TempHeadPath is only set on the next line, so the crop-save path is valid
        // only after onCreate.
        JniUtils.init(mHandler,getApplicationContext(),this);
        JPushInterface.init(getApplicationContext());
        TempHeadPath = this.getFilesDir().getAbsolutePath() +  "/tmp_head.png";
    }
    
    public Cocos2dxGLSurfaceView onCreateView() {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// DZPorke should create stencil buffer
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
    	return glSurfaceView;
    }
    
	@Override
	protected void onResume() {
	    super.onResume();
	    JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    JPushInterface.onPause(this);
	}
    
    /**
     * 以下把相关选择照片功能一并实现
     */
    public static final int TO_SELECT_PHOTO1 = 11;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, for gallery
     * pick, camera capture and crop.
     */
    public static final int TO_SELECT_PHOTO2 = 12;
    public static final int TO_ZOOM_PHOTO = 13;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("DZPork", "requestCode="+requestCode);
        // A cancelled or failed pick, capture or crop ends the flow here, so nothing is saved or
        // sent to native.
        if (resultCode != RESULT_OK) {
            return;
        }
         
        switch (requestCode) {
        	case TO_SELECT_PHOTO1:
        		startPhotoZoom(data.getData());
        		break;
        	case TO_SELECT_PHOTO2:
        		Log.e("Imgs", "select photo");
        		// The camera wrote its image to the external temp file named in doActionPhoto
        		// instead of returning it, so the crop is given that file's URI.
        		File temp = new File(Environment.getExternalStorageDirectory(), PHOTO_TEMP_FILE_NAME);
        		startPhotoZoom(Uri.fromFile(temp));
        		break;
        	case TO_ZOOM_PHOTO:
        		// The crop asked for return-data, so the 150x150 bitmap comes back under the
        		// "data" extra. It is written to TempHeadPath, and that path is handed to native
        		// on the j_c_pickPic tag.
        		Bundle extras = data.getExtras();
        		if(extras != null){
        			Log.e("Imgs", "extras is not null");
    	    		Bitmap photo = extras.getParcelable("data");
    	    		saveBitmapAsFile(photo);
    	    		JniUtils.sendUpHeadToC(TempHeadPath);
        		}else {
        			Log.e("Imags","extras is null");
        		}
        		break;
        }
    }
    
    private void checkVersion() {
		Log.d("DZPorke", "checkVersion"); 
		// When the version manager reports completion with any flag other than
		// FLAG_GETVERSIONFINISH, FLAG_CHECKUPDATEFINISH is posted, and the handler then tells
		// native through j_c_checkversion.
		VersionManager vm = new VersionManager(this, new VersionManager.CallBack() { 
		    @Override
		    public void checkfinish(int flag) {
			if (flag != FLAG_GETVERSIONFINISH) {
			    mHandler.sendEmptyMessage(FLAG_CHECKUPDATEFINISH);
			}
		    }
		}, GameConstant.getServerUrl());
		vm.autoChecked();
    }
    
    /**跟调用拍照相关的代码*/
    private static final String PHOTO_TEMP_FILE_NAME = "temp_photo.png";
    /**
     * The selector comes from native: "0" opens the gallery, "1" the camera, and "2" uploads the
     * already saved avatar and shows a spinner; any other value does nothing.
     */
    private void doActionPhoto(String selectType){
    	if(selectType.equals("0")){
    		// 选择照片
    		Intent intent = new Intent(Intent.ACTION_PICK, null);
	        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	        startActivityForResult(intent, TO_SELECT_PHOTO1);
    	}
    	else if(selectType.equals("1")){
    		// 拍照
    		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    		// Capture needs mounted external storage because the camera is told to write to a file
    		// there; without it a toast is shown and no activity starts.
    		if (Environment.getExternalStorageState().equals(
    				Environment.MEDIA_MOUNTED)) {
    			intent.putExtra(MediaStore.EXTRA_OUTPUT,
    				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
    				PHOTO_TEMP_FILE_NAME)));
    			startActivityForResult(intent, TO_SELECT_PHOTO2);
    		} else {
    			Toast.makeText(getApplicationContext(), "外部存储不可用!", Toast.LENGTH_SHORT).show();
    		}
    	}
    	else if(selectType.equals("2")){
    		System.out.println("上传图片了。。。。");
    		toUploadFile(UserID);
    		showProgress();
    	}
    }
    /** * 裁剪图片方法 ） */
    String TempHeadPath=null;
    public void startPhotoZoom(Uri uri) {
    	// Asks a crop activity for a square result returned inline through return-data, which
    	// onActivityResult reads under TO_ZOOM_PHOTO.
    	Intent intent = new Intent("com.android.camera.action.CROP"); 
    	intent.setDataAndType(uri, "image/*");
    	intent.putExtra("crop", "true"); // aspectX aspectY 是宽高的比例 
    	intent.putExtra("aspectX", 1); // 1:1
    	intent.putExtra("aspectY", 1); // outputX outputY 是裁剪图片宽高
    	intent.putExtra("outputX", 150);
    	intent.putExtra("outputY", 150);
    	intent.putExtra("noFaceDetection", true);
    	intent.putExtra("return-data", true);
    	
    	startActivityForResult(intent, TO_ZOOM_PHOTO);
    }
    
    public void saveBitmapAsFile(Bitmap bm){
    	// Any previous avatar file is removed first. Write errors are only printed, so the logged
    	// length can be 0, and the caller still sends the path to native.
    	File f = new File(TempHeadPath);
    	if(f.exists()) {
    		f.delete();
    	}
    	try {
			try (FileOutputStream out = new FileOutputStream(f)) {
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	Log.e("Imgs", "img length:"+f.length());
    }
    
    Handler mHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		 // Every branch that reads dataFromC expects the sender to have put a String in obj.
    		 // FLAG_CHECKUPDATEFINISH arrives through sendEmptyMessage, so its obj is null, and
    		 // that branch does not read it.
    		 final String dataFromC = (String) msg.obj;
    		 System.out.println("dataFromC："+dataFromC);
    		 switch (msg.what) {
     		case JniUtils.j_c_pay:
     			JniUtils.pay(dataFromC);
     			break;
     		case JniUtils.c_j_delPushTag:
     		case JniUtils.c_j_startRecvMsg:
     			System.out.println("c_j_startRecvMsg");
     			// SMS capture happens once: the first message delivered unregisters the receiver,
     			// clears the shared field and forwards the text to native. The null check makes
     			// any later delivery do nothing.
     			JniUtils.smsReceiver = new SmsBroadcastReceiver(new SmsBroadcastReceiver.SmsInterface() {
					@Override
					public void showSms(String msg) {
						if (JniUtils.smsReceiver != null) {
				    		JniUtils.mActivity.unregisterReceiver(JniUtils.smsReceiver);
				    		JniUtils.smsReceiver = null;
				    		JniUtils.sendSmsCheckCodeToC(msg);
				    	}
					}
				});
     			IntentFilter filter = new IntentFilter();
     			filter.addAction("android.provider.Telephony.SMS_RECEIVED");
     			JniUtils.mActivity.registerReceiver(JniUtils.smsReceiver, filter);
     			break;
     		case JniUtils.c_j_pickPic:
     			// The payload is "path|type|userId", split at the first two bars. For example,
     			// "a/head.png|2|42" sets filePath to "a/head.png" and UserID to "42", then runs
     			// doActionPhoto("2").
     			int index_0 = dataFromC.indexOf("|");
     			int index_1 = dataFromC.indexOf("|",index_0+1);
     			
     			filePath =  dataFromC.substring(0,index_0);
     			String type =  dataFromC.substring(index_0+1,index_1);
     			UserID =  dataFromC.substring(index_1+1);
     			doActionPhoto(type);
     			break;
     		case JniUtils.c_j_share:
     			JniUtils.doShare(dataFromC);
     			break;
     		case JniUtils.jni_pay:
     			// The payload comes from the AliPay callback as "status;isSuccess". "ok;true"
     			// toasts "ok" and reports success to native, while "ok;false" only toasts.
     			String[] tmp = dataFromC.split(";");
     			if(tmp[0] != null)
     				Toast.makeText(JniUtils.mActivity, tmp[0], Toast.LENGTH_SHORT).show();
     			boolean bl = Boolean.parseBoolean(tmp[1]);
     			if(bl){
     				JniUtils.payCallback(bl);
     			}
     			
     			break;
     		case JniUtils.c_j_browser: //打开浏览器
	                Intent intent_b = new Intent();  
	                intent_b.setAction("android.intent.action.VIEW");  
	                Uri content_url = Uri.parse(dataFromC);  
	                intent_b.setData(content_url);  
	                startActivity(intent_b);  
     			break;
     		
     		case JniUtils.c_j_checkversion://检查新版本
     			checkVersion();
     			break;
     		case FLAG_CHECKUPDATEFINISH://检查新版本完成
     			// Native learns the version check is over through j_c_checkversion, with an empty
     			// payload.
     			JniUtils.doJToC(JniUtils.j_c_checkversion, "");
     			break;
     		case JniUtils.c_j_alias://JPUSH 直接设置，设置别名
     			JniUtils.registerJpushAlias(dataFromC,DZPorke.this);
     			break;
     		case JniUtils.c_j_registerAlarm://设置闹钟
     			JniUtils.registerAlert(dataFromC,DZPorke.this);
     			break;
     		case JniUtils.c_j_unregisterAlarm://取消闹钟
     			JniUtils.cancelAlert(dataFromC);
     			break;
     		// Posted by the upload callback. Native receives "success" or "fail" on the same
     		// j_c_pickPic channel that earlier carried the saved avatar path.
     		case FLAG_UPLOADDONE://上传图片完成
     			hideProgress();
     			if(dataFromC.equals("success")){
     				Toast.makeText(getApplicationContext(), "修改头像成功！",
							Toast.LENGTH_LONG).show();
     				JniUtils.sendUpHeadToC("success");
         		}
     			else{
     				Toast.makeText(getApplicationContext(), "修改头像失败！",
							Toast.LENGTH_LONG).show();
     				JniUtils.sendUpHeadToC("fail");
     			}
     			break;
     		default:
     			break;
     		}
    	}
    };
    private void toUploadFile(String UserID) { 
    	// Uploads the file at TempHeadPath for the given user id; the "name" parameter becomes the
    	// id plus ".png", for example "42.png".
    	UploadUtil uploadUtil = new UploadUtil(UserID, TempHeadPath);
    	uploadUtil
    	.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {

	    	@Override
	    	public void initUpload(int fileSize) {
	    		System.out.println("图片大小："+fileSize);  
	    	}
	
	    	@Override
	    	public void onUploadProcess(int uploadSize) {
	    		System.out.println("上传进度："+uploadSize);  
		    }
		
		    @Override
		    public void onUploadDone(int responseCode, String message) { 
		    	String result = "响应码："+responseCode+"\n响应信息："+message; 
		    	System.out.println(result);
		    	// On success the temp avatar replaces the file at filePath before the result is
		    	// posted. Both outcomes go through mHandler, so the dialog and toasts are handled
		    	// in handleMessage.
		    	if(message.equals("success")){
		    		//覆盖原有头像
		    		copyfile(TempHeadPath,filePath);
		    		Message msg = mHandler.obtainMessage(FLAG_UPLOADDONE,"success");
		    		mHandler.sendMessage(msg);
		    	}
		    	else{
		    		Message msg = mHandler.obtainMessage(FLAG_UPLOADDONE,"fail");
		    		mHandler.sendMessage(msg);
		    	}
		    	
		    }
    	});
    	Map<String,String> params = new HashMap<String,String>();
    	params.put("name",UserID + ".png");
    	uploadUtil.uploadFile(params);
    }
    
public static void copyfile(String oldPath, String newPath) {
		
		System.out.println("复制图片到："+newPath);
		File fromFile = new File(oldPath);
		File toFile = new File(newPath);
		// Nothing is copied when the source is missing. Otherwise parent folders are created and
		// any existing target is deleted, then bytes move in 5120-byte chunks until read returns
		// -1 at the end. Errors are only printed.
		if (fromFile.exists()) {
			if(!toFile.getParentFile().exists()){
				toFile.getParentFile().mkdirs();
			}
			if(toFile.exists()){
				System.out.println("删除图片");
				toFile.delete();
			}
			try (FileInputStream fosfrom = new FileInputStream(fromFile);
					FileOutputStream fosto = new FileOutputStream(toFile)) {
				byte bt[] = new byte[5*1024];
				int c;
				while ((c = fosfrom.read(bt)) > 0) {
					fosto.write(bt, 0, c); // 将内容写到新文件当中
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
    
    private ProgressDialog progressDialog = null;
    private void showProgress() {
        // The dialog is built once and reused. It cannot be dismissed with Back, so only
        // hideProgress, reached on FLAG_UPLOADDONE, closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置风格为圆形进度条  
            progressDialog.setCancelable(false); // 设置是否可以通过点击Back键取消   
            progressDialog.setMessage("正在上传，请稍候...");
        }
        progressDialog.show();
    }
    
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
