package com.li.game.newTen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.li.game.newTen.activity.MainActivity;
import com.li.game.newTen.domain.Constant;
import com.li.game.newTen.domain.UserRank;
import com.li.game.newTen.manager.EventPoolManager;
import com.li.game.newTen.manager.ResourceManager;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for the tests: the stand-in server on this machine (one per Robolectric
 * sandbox, started before ResourceManager reads its address), the device's IMEI, and ways to
 * wait for the event pool and the main looper.
 */
public final class TestHost {

	public static final String IMEI = "355000000000001";

	/** An address where no server answers, for the failure paths of the server calls. */
	public static final String DEAD_URL = "http://127.0.0.1:1/";

	private static GameServer server;

	public static GameServer device() {
		// Later calls reuse the running server and only set the IMEI again.
		if (server == null) {
			server = GameServer.start();
			System.setProperty("newTen.serverUrl", server.getUrl());
		}
		TelephonyManager telephonyManager = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephonyManager).setDeviceId(IMEI);
		return server;
	}

	/** Launches the app from its launcher activity and waits for the background loads. */
	public static MainActivity startApp() {
		device();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Startup counts as done once isShowMoreGame is true; pool tasks still queued are then run
		// to the end.
		waitFor(() -> ResourceManager.getInstance().isShowMoreGame());
		drainPool();
		return activity;
	}

	public static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms for up to 10 s, running the main looper each time so posted results
		// arrive; if the condition still fails, the assert fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
			SystemClock.sleep(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Returns once every task queued on the event pool before the call has finished. */
	public static void drainPool() {
		// The latch counts down only while both markers run at once, so this needs two free pool
		// threads; each marker holds its thread until the other arrives.
		CountDownLatch latch = new CountDownLatch(2);
		Runnable marker = () -> {
			latch.countDown();
			try {
				latch.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		};
		EventPoolManager.getInstance().executeTask(marker);
		EventPoolManager.getInstance().executeTask(marker);
		try {
			assertTrue("event pool busy", latch.await(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Then the main looper runs whatever those tasks posted.
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the view once, as the phone's screen would on an invalidate. */
	public static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(Constant.SCREEN_WIDTH, Constant.SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static void touch(View view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public static void tap(View view, int x, int y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** This player's row of the app's rank list, or null. */
	public static UserRank mine() {
		for (UserRank rank : ResourceManager.getInstance().getUserRankList()) {
			// Matched on userId, which holds the device's IMEI.
			if (IMEI.equals(rank.getUserId())) return rank;
		}
		return null;
	}

	/** The last score this device sent to the server (ResourceManager's private RANK_VALUE). */
	public static int lastScore() {
		device(); // before ResourceManager first reads the server's address
		try {
			// Read by reflection because the field is private and static; getInt(null) reads the
			// static value.
			Field field = ResourceManager.class.getDeclaredField("RANK_VALUE");
			field.setAccessible(true);
			return field.getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
