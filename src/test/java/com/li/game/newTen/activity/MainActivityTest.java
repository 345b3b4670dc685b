package com.li.game.newTen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.li.game.newTen.R;
import com.li.game.newTen.TestHost;
import com.li.game.newTen.manager.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTheButtonsAndLoadsThePlayerFromTheServer() {
		MainActivity activity = TestHost.startApp();
		int[] ids = {R.id.downTenGameId, R.id.downClickGameId, R.id.popSameGameId, R.id.popTenGameId,
				R.id.mShareId, R.id.mRankId, R.id.mGamesId, R.id.mInfoImg};
		for (int id : ids) {
			assertTrue(activity.findViewById(id).isShown());
		}
		assertEquals(TestHost.IMEI, ResourceManager.IMEI);
		assertEquals(TestHost.IMEI, ResourceManager.NAME);
		assertEquals(5, ResourceManager.getInstance().getAppInfoList().size());
	}
}
