/*
 * Robolectric tests of the start screen. They cover its buttons, the player data loaded from the
 * game server, and the mode each game button stores before opening its game with one interstitial.
 * They also cover sharing, the rank dialog and the name dialog. Each test starts the app through
 * TestHost.startApp and checks ShareFileUtils keys, started intents, the latest dialog or the
 * server's record of this player.
 */
package com.li.game.newTen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.li.game.newTen.R;
import com.li.game.newTen.TestHost;
import com.li.game.newTen.domain.UserRank;
import com.li.game.newTen.manager.ResourceManager;
import com.li.game.newTen.util.HttpUtil;
import com.li.game.newTen.util.ShareFileUtils;
import com.li.game.newTen.view.GameView;
import com.li.game.newTen.view.dialog.LoadingDialog;
import com.li.game.newTen.view.dialog.RankDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTheButtonsAndLoadsThePlayerFromTheServer() throws Exception {
		Field isLoad = MainActivity.class.getDeclaredField("isLoad");
		isLoad.setAccessible(true);
		isLoad.set(null, true); // as in a new process
		MainActivity activity = TestHost.startApp();
		int[] ids = {R.id.downTenGameId, R.id.downClickGameId, R.id.popSameGameId, R.id.popTenGameId,
				R.id.mShareId, R.id.mRankId, R.id.mGamesId, R.id.mInfoImg};
		for (int id : ids) {
			assertTrue(activity.findViewById(id).isShown());
		}
		assertEquals(TestHost.IMEI, ResourceManager.IMEI);
		// The server's catalog lists five apps.
		assertEquals(5, ResourceManager.getInstance().getAppInfoList().size());
		// The loading dialog shows first and is gone after five seconds of main-looper time.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingDialog);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(loading.isShowing());
		// A second start shows no new loading dialog; the latest is still the first.
		TestHost.startApp();
		assertSame(loading, ShadowDialog.getLatestDialog());
	}

	/** Presses a game button on a new start screen: the interstitial runs and is reported. */
	private static String pressGame(int buttonId) {
		GameView.isSave = true; // no pop game save pending
		MainActivity activity = TestHost.startApp();
		// The press must add exactly one to the ad count once drainPool has run the pool's tasks.
		int ads = TestHost.device().getAdShowCount();
		activity.findViewById(buttonId).performClick();
		TestHost.drainPool();
		assertEquals(ads + 1, TestHost.device().getAdShowCount());
		// The intent the button started names the activity it opens.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void popSameStoresItsModeAndOpensTheGame() {
		assertEquals(GameActivity.class.getName(), pressGame(R.id.popSameGameId));
		// The pop modes store their name under "game_model", and the down modes under
		// "down_game_model".
		assertEquals("model_same", ShareFileUtils.getString("game_model", null));
	}

	@Test
	public void popTenStoresItsModeAndOpensTheGame() {
		assertEquals(GameActivity.class.getName(), pressGame(R.id.popTenGameId));
		assertEquals("model_ten", ShareFileUtils.getString("game_model", null));
	}

	@Test
	public void downTenStoresItsModeAndOpensTheDownGame() {
		assertEquals(DownGameActivity.class.getName(), pressGame(R.id.downTenGameId));
		assertEquals("down_game_more", ShareFileUtils.getString("down_game_model", null));
	}

	@Test
	public void downClickStoresItsModeAndOpensTheDownGame() {
		assertEquals(DownGameActivity.class.getName(), pressGame(R.id.downClickGameId));
		assertEquals("down_game_one", ShareFileUtils.getString("down_game_model", null));
	}

	@Test
	public void shareSendsThisAppsNameAndUrl() {
		MainActivity activity = TestHost.startApp();
		activity.findViewById(R.id.mShareId).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The share goes out as plain text through ACTION_SEND, with the app's name and link in
		// one string.
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());
		assertEquals("Play New Ten, a number puzzle: https://example.com/apps/1005",
				intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void rankListsThePlayersBestFirstWithThePlayersPosition() throws Exception {
		MainActivity activity = TestHost.startApp();
		ResourceManager manager = ResourceManager.getInstance();
		// One above the server's last score, so submitScore counts it as higher.
		int score = TestHost.lastScore() + 1;
		String queryUrl = ResourceManager.QUERY_RANK_URL;
		ResourceManager.QUERY_RANK_URL = TestHost.DEAD_URL; // the list can't be had: it is empty
		// finally puts the saved query address back even if submitScore throws, so the rank button
		// below and later tests use it.
		try {
			manager.submitScore(score);
		} finally {
			ResourceManager.QUERY_RANK_URL = queryUrl;
		}
		activity.findViewById(R.id.mRankId).performClick();
		assertFalse(ShadowDialog.getLatestDialog() instanceof RankDialog);

		// A second player, "rival", is posted straight to the server 1000 above this player.
		HttpUtil.sendPost(TestHost.device().getUrl() + "submitScore",
				("data={\"appId\":1005,\"imei\":\"rival\",\"rankValue\":" + (score + 1000) + "}").getBytes());
		// Another higher score, so it is sent and the rank list is read again with both players in
		// it.
		manager.submitScore(score + 1);
		activity.findViewById(R.id.mRankId).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListAdapter rows = ((ListView) dialog.findViewById(R.id.rDialogListViewId)).getAdapter();
		// previous starts at Integer.MAX_VALUE, so the first row always passes the descending
		// check.
		int mine = -1, rival = -1, previous = Integer.MAX_VALUE;
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, null);
			int value = Integer.parseInt(text(row, R.id.rankValueId));
			assertTrue(value <= previous);
			previous = value;
			if (text(row, R.id.rankNameId).equals("rival")) rival = i;
			// This player's row is found by user id, and the rival's by its shown name.
			if (TestHost.IMEI.equals(((UserRank) rows.getItem(i)).getUserId())) mine = i;
		}
		assertTrue(rival >= 0 && rival < mine);
		View row = rows.getView(mine, null, null);
		assertEquals(ResourceManager.NAME, text(row, R.id.rankNameId));
		assertEquals("" + (score + 1), text(row, R.id.rankValueId));
		assertEquals("" + (score + 1), text(dialog.getWindow().getDecorView(), R.id.rDialogScoreId));
		// The rank shown is the row's index plus one, so the top row is rank 1.
		assertEquals("" + (mine + 1), text(dialog.getWindow().getDecorView(), R.id.rDialogRankId));

		ResourceManager.IMEI = "absent"; // another device, not in the list
		try {
			activity.findViewById(R.id.mRankId).performClick();
		} finally {
			ResourceManager.IMEI = TestHost.IMEI;
		}
		// With an IMEI missing from the list, the dialog shows rank "no" and score 0.
		View absent = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("no", text(absent, R.id.rDialogRankId));
		assertEquals("0", text(absent, R.id.rDialogScoreId));
	}

	/**
	 * The name field opens filled with the current name, and each call checks that before typing
	 * the new one.
	 */
	private static Dialog openNameDialog(MainActivity activity, String name) {
		activity.findViewById(R.id.mInfoImg).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText text = dialog.findViewById(R.id.cNameTextId);
		assertEquals(ResourceManager.NAME, text.getText().toString());
		text.setText(name);
		return dialog;
	}

	@Test
	public void changeNameSendsTheNewNameWhichTheRankListShows() {
		MainActivity activity = TestHost.startApp();
		ResourceManager.getInstance().submitScore(TestHost.lastScore() + 1); // this player is ranked
		openNameDialog(activity, "Ann").findViewById(R.id.cNameButtonId).performClick();
		TestHost.drainPool();
		assertEquals("Ann", ResourceManager.NAME);
		assertEquals("Ann", TestHost.mine().getName());

		// Neither an empty name confirmed nor a new name closed without confirming changes the
		// name.
		openNameDialog(activity, "").findViewById(R.id.cNameButtonId).performClick();
		openNameDialog(activity, "Bob").findViewById(R.id.cNameCloseId).performClick();
		TestHost.drainPool();
		assertEquals("Ann", ResourceManager.NAME);
	}

	@Test
	public void firstBackWarnsBeforeLeaving() {
		// One press only: a second within two seconds ends the test JVM.
		MainActivity activity = TestHost.startApp();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(activity.getString(R.string.sureExitGame), ShadowToast.getTextOfLatestToast());
	}
}
