package com.MyCompany.NewGame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.GameServer;

/*
 * Runs the app under Robolectric against the stand-in game server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String SERVER_DOWN = "http://127.0.0.1:1";
	static GameServer server;
	static File updateDir, uploadDir;

	interface Condition {
		boolean done();
	}

	@Before
	public void startServer() throws IOException {
		if (server == null) {
			updateDir = Files.createTempDirectory("update").toFile();
			uploadDir = Files.createTempDirectory("upload").toFile();
			server = new GameServer(updateDir, uploadDir);
		}
		Files.copy(Paths.get("stubs/server/update.xml"), new File(updateDir, "update.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		server.requests.clear();
		System.setProperty("dzporke.server", server.getUrl());
	}

	static void writeUpdate(String xml) throws IOException {
		Files.write(new File(updateDir, "update.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while worker threads and the server answer. */
	static void await(Condition condition) throws InterruptedException {
		for (int i = 0; !condition.done(); i++) {
			assertTrue("timed out", i < 500);
			Thread.sleep(20);
			idle();
		}
	}

	/** Starts the app as Android does: InitActivity, then the DZPorke that it starts once the update check ends. */
	static DZPorke startGame() throws InterruptedException {
		Intent game = awaitStarted(Robolectric.buildActivity(InitActivity.class).setup().get());
		return Robolectric.buildActivity(DZPorke.class, game).setup().get();
	}

	static Intent awaitStarted(final Activity activity) throws InterruptedException {
		await(new Condition() {
			public boolean done() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	static AlertDialog awaitDialog() throws InterruptedException {
		await(new Condition() {
			public boolean done() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String awaitToast() throws InterruptedException {
		await(new Condition() {
			public boolean done() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	/** What reached the native stand-in, as it logs it under the tag cocos2dcpp. */
	static List<String> nativeLog() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp")) {
			lines.add(item.msg);
		}
		return lines;
	}

	static List<String> awaitNative(final String line) throws InterruptedException {
		await(new Condition() {
			public boolean done() {
				return nativeLog().contains(line);
			}
		});
		return nativeLog();
	}
}
