package com.MyCompany.NewGame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HeadPhotoTest extends AppTest {

	static Intent nextForResult(DZPorke game) {
		idle();
		return shadowOf(game).getNextStartedActivity();
	}

	static Intent assertCrop(DZPorke game, Uri photo) {
		Intent crop = nextForResult(game);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
		assertEquals(150, crop.getIntExtra("outputX", 0));
		assertEquals(150, crop.getIntExtra("outputY", 0));
		assertTrue(crop.getBooleanExtra("return-data", false));
		return crop;
	}

	@Test
	public void galleryPhotoIsCroppedSavedAndSentToNative() throws Exception {
		DZPorke game = startGame();
		JniUtils.CToJ_V(JniUtils.c_j_pickPic, "/sdcard/head.png|0|user42");
		Intent pick = nextForResult(game);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = assertCrop(game, picked);
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(game).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		idle();
		File head = new File(game.getFilesDir(), "tmp_head.png");
		assertTrue(head.length() > 0);
		assertEquals(Arrays.asList("JToC 7 " + head.getPath()), nativeLog());
	}

	@Test
	public void cameraNeedsExternalStorage() throws Exception {
		DZPorke game = startGame();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JniUtils.CToJ_V(JniUtils.c_j_pickPic, "/sdcard/head.png|1|user42");
		Intent capture = nextForResult(game);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri photo = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_photo.png"));
		assertEquals(photo, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(game).receiveResult(capture, Activity.RESULT_OK, null);
		assertCrop(game, photo);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		JniUtils.CToJ_V(JniUtils.c_j_pickPic, "/sdcard/head.png|1|user42");
		idle();
		assertEquals("外部存储不可用!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void cancelledResultDoesNothing() throws Exception {
		DZPorke game = startGame();
		JniUtils.CToJ_V(JniUtils.c_j_pickPic, "/sdcard/head.png|0|user42");
		shadowOf(game).receiveResult(nextForResult(game), Activity.RESULT_CANCELED, null);
		idle();
		assertNull(shadowOf(game).getNextStartedActivity());
		assertTrue(nativeLog().isEmpty());
	}

	@Test
	public void uploadedPhotoReplacesHead() throws Exception {
		DZPorke game = startGame();
		byte[] photo = new byte[5000];
		new Random(7).nextBytes(photo);
		Files.write(new File(game.getFilesDir(), "tmp_head.png").toPath(), photo);
		File head = new File(game.getFilesDir(), "heads/user42.png");
		JniUtils.CToJ_V(JniUtils.c_j_pickPic, head.getPath() + "|2|user42");
		assertEquals(Arrays.asList("JToC 7 success"), awaitNative("JToC 7 success"));
		assertArrayEquals(photo, Files.readAllBytes(new File(uploadDir, "user42.png").toPath()));
		assertArrayEquals(photo, Files.readAllBytes(head.toPath()));
		assertEquals("修改头像成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void uploadFailsWhenServerIsDown() throws Exception {
		DZPorke game = startGame();
		Files.write(new File(game.getFilesDir(), "tmp_head.png").toPath(), new byte[] {1, 2, 3});
		System.setProperty("dzporke.server", SERVER_DOWN);
		File head = new File(game.getFilesDir(), "heads/user43.png");
		JniUtils.CToJ_V(JniUtils.c_j_pickPic, head.getPath() + "|2|user43");
		assertEquals(Arrays.asList("JToC 7 fail"), awaitNative("JToC 7 fail"));
		assertEquals("修改头像失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(head.exists());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
