/*
 * Robolectric tests of the down game opened from the main screen, with CanvasSurfaceShadow giving
 * its surface view a bitmap to draw on. DownHost scripts the dice for the candidate tiles, fires
 * the surface callbacks and taps columns; `drop` polls the view's gameStatus so each step starts
 * only once the view's tick has settled. After each test the view's task is cancelled and the dice
 * are made random again.
 */
package com.li.game.newTen.activity;

import static com.li.game.newTen.DownHost.candidate;
import static com.li.game.newTen.DownHost.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.li.game.newTen.CanvasSurfaceShadow;
import com.li.game.newTen.DownHost;
import com.li.game.newTen.R;
import com.li.game.newTen.TestHost;
import com.li.game.newTen.manager.ResourceManager;
import com.li.game.newTen.util.ShareFileUtils;
import com.li.game.newTen.view.DownGameView;
import com.li.game.newTen.view.dialog.WinGameDialog;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CanvasSurfaceShadow.class)
public class DownGameActivityTest {

	private DownGameActivity activity;
	private DownGameView view;

	private void open(int buttonId) {
		activity = DownHost.open(buttonId);
		view = activity.findViewById(R.id.downGameViewId);
	}

	@After
	public void stop() {
		if (view != null) {
			// Without this the view keeps ticking on the event pool into the next test.
			view.cancelTask();
		}
		// DownBitmapManager is a singleton, so scripted dice would carry into later tests.
		DownHost.chance();
	}

	private int status() {
		return getField(view, "gameStatus");
	}

	/** Taps column x (first its empty slot, to refill it) and waits for the next tap (1) or game over (5). */
	private void drop(int x) {
		// gridMap must also exist before candidate can read a column's slot.
		TestHost.waitFor(() -> status() == 1 && getField(view, "gridMap") != null);
		if (candidate(view, x) == -1) {
			DownHost.tap(activity, x);
		}
		DownHost.tap(activity, x);
		TestHost.waitFor(() -> status() == 1 || status() == 5);
	}

	@Test
	public void downTenDropsTheTappedColumnsTileToTheBottomAndRefillsItsSlot() {
		// Seven draws fill columns 0 to 6 with column 3 as the only 9; every later draw is 1, so
		// the refilled slot holds 1 after the 9 falls to row 8.
		DownHost.dice(1, 1, 1, 1, 9, 1, 1, 1, 1);
		open(R.id.downTenGameId);
		DownHost.startSurface(view);
		drop(3);
		assertEquals(9, cell(view, 3, 8).getValue());
		assertEquals(1, candidate(view, 3));
	}

	@Test
	public void aFullColumnEndsTheGameWithTheScoreAndThisModesBestAndStartPlaysAgain() {
		// The top records are written through ShareFileUtils, which needs a context before the
		// activity opens.
		ShareFileUtils.setContext(RuntimeEnvironment.getApplication());
		// Separate bests for the two modes; the dialog must show 50, so this mode reads the first
		// key, and 20 does not beat it.
		ShareFileUtils.setInt("top_flag_down_game_one", 50);
		ShareFileUtils.setInt("top_flag_down_game_more", 999);
		// The first candidate is 9 and every later one is 1.
		DownHost.dice(1, 9);
		open(R.id.downClickGameId);
		// The score already sent, used at the end to set RANK_VALUE to the larger of it and 20.
		int sent = TestHost.lastScore();
		ReflectionHelpers.setStaticField(ResourceManager.class, "RANK_VALUE", 0); // as in a new process
		GameServer server = TestHost.device();
		// Lets the start-up tasks finish before the ad count is taken, so only the game-over ad
		// adds to it.
		TestHost.drainPool();
		int ads = server.getAdShowCount();
		DownHost.startSurface(view);
		// 9 then 1 go (20 points); seven 1s fill column 0; the next can't get in.
		for (int i = 0; i < 10; i++) {
			drop(0);
		}
		TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WinGameDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("20", ((TextView) dialog.findViewById(R.id.wdGameRecordContent)).getText().toString());
		assertEquals("50", ((TextView) dialog.findViewById(R.id.wdGameTopContent)).getText().toString());
		// Game over shows exactly one more ad through the server.
		TestHost.waitFor(() -> server.getAdShowCount() == ads + 1);
		TestHost.waitFor(() -> TestHost.lastScore() == 20); // sent, and the server took it
		ReflectionHelpers.setStaticField(ResourceManager.class, "RANK_VALUE", Math.max(sent, 20));

		dialog.findViewById(R.id.wdGameStartButtonId).performClick();
		// Runs the main-looper work queued by the click before the next drop waits on the status.
		TestHost.idle();
		drop(0);
		// After Start, one drop lands a 1 at the bottom of column 0 and the score is 0, so both
		// board and score were reset.
		assertEquals(1, cell(view, 0, 8).getValue());
		assertEquals(0, (int) getField(view, "score"));
	}

	@Test
	public void backWarnsThenASecondBackReturnsToTheStartScreen() {
		open(R.id.downTenGameId);
		// The first back only shows a toast; no activity is started until the second.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(activity.getString(R.string.sureFinishGame), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
