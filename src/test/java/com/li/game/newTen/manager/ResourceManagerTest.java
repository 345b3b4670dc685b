/*
 * Robolectric tests of ResourceManager against the game server: reading user info, changing the
 * name, submitting scores, and saving the catalog's icons. Each failure case swaps one static URL
 * for TestHost.DEAD_URL inside try/finally, so the address is put back even if the call throws.
 * The test then checks that the failed call left the name, score or rank list unchanged, and that
 * the call can be made again.
 */
package com.li.game.newTen.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.li.game.newTen.TestHost;
import com.li.game.newTen.domain.AppConfig;
import com.li.game.newTen.domain.UserRank;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

	private ResourceManager manager;

	@Before
	public void start() {
		TestHost.startApp(); // first, so that ResourceManager reads the stand-in's address
		manager = ResourceManager.getInstance();
	}

	@Test
	public void userInfoComesFromTheServerOrFallsBackToTheImei() throws Exception {
		manager.changeName("Bea");
		// isInitUser is private. Setting it false makes the next initUserInfo read from the server
		// again.
		Field initUser = ResourceManager.class.getDeclaredField("isInitUser");
		initUser.setAccessible(true);
		initUser.set(manager, false); // not yet read, as in a new process
		String url = ResourceManager.USER_INFO_URL;
		ResourceManager.USER_INFO_URL = TestHost.DEAD_URL + ResourceManager.USER_INFO;
		try {
			manager.initUserInfo();
		} finally {
			ResourceManager.USER_INFO_URL = url;
		}
		// When the read fails, the name falls back to the IMEI.
		assertEquals(TestHost.IMEI, ResourceManager.NAME);
		manager.initUserInfo(); // the failure didn't count as read
		assertEquals("Bea", ResourceManager.NAME);
	}

	@Test
	public void changeNameSendsOnlyANewNameAndRefreshesTheRankList() {
		// Above the server's last score, so this player is ranked and its name shows in the list.
		manager.submitScore(TestHost.lastScore() + 1);
		manager.changeName("Cid");
		assertEquals("Cid", ResourceManager.NAME);
		assertEquals("Cid", TestHost.mine().getName());
		// Held so that assertSame can show later that no call below replaced this list.
		List<UserRank> list = manager.getUserRankList();
		manager.changeName("Cid"); // the same name isn't sent: no refresh
		String url = ResourceManager.CHANGE_NAME_URL;
		ResourceManager.CHANGE_NAME_URL = TestHost.DEAD_URL + ResourceManager.CHANGE_NAME;
		try {
			manager.changeName("Dan");
		} finally {
			ResourceManager.CHANGE_NAME_URL = url;
		}
		assertEquals("Cid", ResourceManager.NAME);
		assertSame(list, manager.getUserRankList());
	}

	@Test
	public void submitScoreSendsOnlyAHigherScoreAndRefreshesTheRankList() {
		int score = TestHost.lastScore() + 1;
		manager.submitScore(score);
		assertEquals(score, TestHost.mine().getRankValue());
		List<UserRank> list = manager.getUserRankList();
		manager.submitScore(score); // not higher: not sent
		String url = ResourceManager.SUBMIT_SCORE_URL;
		ResourceManager.SUBMIT_SCORE_URL = TestHost.DEAD_URL + ResourceManager.SUBMIT_SCORE;
		try {
			manager.submitScore(score + 1);
		} finally {
			ResourceManager.SUBMIT_SCORE_URL = url;
		}
		assertSame(list, manager.getUserRankList());
		// The same higher score now goes through, so the failed send wasn't recorded as the
		// highest.
		manager.submitScore(score + 1); // the failed one didn't count as sent
		assertEquals(score + 1, TestHost.mine().getRankValue());
	}

	@Test
	public void theCatalogsIconsAreSavedAndThisAppIsFound() throws Exception {
		for (AppConfig app : manager.getAppInfoList()) {
			// Each saved icon must match, byte for byte, the source file under
			// stubs/gameserver/icons for that app id.
			byte[] icon = Files.readAllBytes(new File("stubs/gameserver/icons/" + app.getAppId() + ".png").toPath());
			File saved = new File(ResourceManager.FILE_PATH, app.getAppId() + ResourceManager.ICON_FIX);
			assertArrayEquals(icon, Files.readAllBytes(saved.toPath()));
		}
		assertEquals(1005, manager.getThisAppConfig().getAppId());
		assertEquals("New Ten", manager.getThisAppConfig().getAppName());
	}
}
