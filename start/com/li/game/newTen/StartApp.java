package com.li.game.newTen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.li.game.newTen.activity.MainActivity;
import com.li.game.newTen.manager.ResourceManager;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): does the host's part and no more. It starts the stand-in game server on
 * this machine, gives the device an IMEI, launches the launcher activity as a phone would, lets
 * the background loads run and prints what the start screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		GameServer server = GameServer.start();
		// Set before the activity starts, so that its requests go to the local server.
		System.setProperty("newTen.serverUrl", server.getUrl());
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The server keys and first names each player by this IMEI.
		shadowOf(telephonyManager).setDeviceId("355000000000001");

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits at most ten seconds for the background loads; after that it goes on and prints
		// whatever is there.
		long end = System.currentTimeMillis() + 10000;
		while (!ResourceManager.getInstance().isShowMoreGame() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		// Runs the UI work the background loads posted to the main thread, so the buttons show
		// their final state.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== " + activity.getTitle() + ": start screen ==");
		ViewGroup layout = activity.findViewById(R.id.activity_main);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof ImageView) {
				System.out.println("button " + activity.getResources().getResourceEntryName(child.getId())
						+ (child.isShown() ? " shown" : " hidden"));
			}
		}
		System.out.println("player " + ResourceManager.IMEI + " named \"" + ResourceManager.NAME + "\" by the server");
		System.out.println("more games from the server: " + ResourceManager.getInstance().getAppInfoList().size());
		server.stop();
	}
}
