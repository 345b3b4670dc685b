/*
 * Robolectric tests of the pop game screen, driven from the start screen the way a player would.
 * open writes the saved board, level and score into ShareFileUtils under the keys the game reads,
 * presses a mode's button and builds GameActivity from the intent that button started. The tests
 * then draw frames one at a time and read each frame back. board turns the drawn piece bitmaps
 * into a layout string, and title reads score, target and level from the drawn digit bitmaps. Taps
 * go to cell centres through the same board geometry. End dialogs, sounds, saved keys and the rank
 * server's record are checked along the way.
 */
package com.li.game.newTen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.li.game.newTen.R;
import com.li.game.newTen.TestHost;
import com.li.game.newTen.domain.Constant;
import com.li.game.newTen.manager.BitmapManager;
import com.li.game.newTen.manager.EventPoolManager;
import com.li.game.newTen.util.ShareFileUtils;
import com.li.game.newTen.util.SoundPoolUtils;
import com.li.game.newTen.view.GameView;
import com.li.game.newTen.view.dialog.GameDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * The index is the digit a layout cell holds. In open a '.' gives a negative index, which
	 * Math.max turns into 0, the empty name saved as -1.
	 */
	private static final List<String> PIECES = Arrays.asList("", "one", "two", "three", "four", "five", "six", "seven",
			"eight", "nine");
	/**
	 * No cell holds the same digit as its neighbour to the left, right, above or below. A board of
	 * these rows has no group to tap, and its level ends without any tap.
	 */
	private static final String[] CHECKER = {"1212121212", "2121212121", "1212121212", "2121212121", "1212121212",
			"2121212121", "1212121212", "2121212121", "1212121212", "2121212121"};

	/** A board as rows top to bottom: the rows given at the bottom, each filled up to ten cells with '.' (empty). */
	public static String layout(String... rows) {
		// Builds ten lines of ten cells, each followed by '\n', so cell (x, y) sits at index y *
		// 11 + x, the index open and board use. Example: layout("2", "11388") gives eight lines of
		// '.', then "2.........", then "11388.....". With more than ten rows only the last ten are
		// used.
		StringBuilder board = new StringBuilder();
		for (int y = 0; y < 10; y++) {
			String row = y < 10 - rows.length ? "" : rows[y - 10 + rows.length];
			// String.format pads a short row with spaces, which become '.'. It doesn't cut a
			// longer row, so a row must hold at most ten cells or every later index shifts.
			board.append(String.format("%-10s", row).replace(' ', '.')).append('\n');
		}
		return board.toString();
	}

	/**
	 * Saves a board for the mode as GameView saves one ('1'-'9' a piece, '.' empty), with level and
	 * score, then opens the pop game from the start screen with the mode's button.
	 */
	public static ActivityController<GameActivity> open(int button, String model, int level, int score, String... rows) {
		// The drawable ids below are looked up through this activity's resources.
		MainActivity main = TestHost.startApp();
		String board = layout(rows);
		// All hundred cells are written, so nothing an earlier test saved for this mode survives.
		// An empty cell is stored as -1.
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 10; y++) {
				String name = PIECES.get(Math.max(0, board.charAt(y * 11 + x) - '0'));
				ShareFileUtils.setInt(model + "_" + x + "_" + y,
						name.isEmpty() ? -1 : main.getResources().getIdentifier(name, "drawable", main.getPackageName()));
			}
		}
		// The mode is appended with no separator, giving keys such as
		// "current_level_flagmodel_same", which is how the tests read them back.
		ShareFileUtils.setInt("current_level_flag" + model, level);
		ShareFileUtils.setInt("current_points_flag" + model, score);
		main.findViewById(button).performClick();
		// The button's intent is handed to GameActivity, and setup takes the activity through
		// create, start and resume before the first frame is drawn.
		return Robolectric.buildActivity(GameActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	public static GameView view(ActivityController<GameActivity> game) {
		return game.get().findViewById(R.id.gameViewId);
	}

	/** Draws one frame and returns what it drew: each bitmap's resource and place. */
	public static String screen(GameView view) {
		// The shadow canvas description lists every bitmap drawn, by resource name and position.
		// board and title parse that text.
		return shadowOf(TestHost.draw(view)).getDescription();
	}

	/**
	 * Each call to screen moves the game on by one frame, so this steps count frames and keeps
	 * only the last description. A count of 0 returns the empty string.
	 */
	public static String frames(GameView view, int count) {
		String screen = "";
		for (int i = 0; i < count; i++) {
			screen = screen(view);
		}
		return screen;
	}

	/** The pieces a frame shows in the board's cells, as layout gives them (board top: 13 units and 10 px above the bottom). */
	public static String board(String screen) {
		// Cells are GRID_UNIT square. The grid's left edge is GRID_START + GRID_INTERVAL and its
		// top is 13 units plus 10 px above the screen's bottom, the same geometry touchCell uses.
		int unit = Constant.GRID_UNIT, left = Constant.GRID_START + Constant.GRID_INTERVAL;
		int top = Constant.SCREEN_HEIGHT - unit * 13 - 10;
		char[] board = layout().toCharArray();
		Matcher m = Pattern.compile("/(one|two|three|four|five|six|seven|eight|nine) at \\((\\d+),(\\d+)\\)").matcher(screen);
		while (m.find()) {
			int x = Integer.parseInt(m.group(2)) - left, y = Integer.parseInt(m.group(3)) - top;
			// Only a piece drawn exactly on a cell's top-left corner inside the 10 x 10 grid
			// counts. A piece still falling between rows is skipped, which is why the first frame
			// after opening reads as an empty board.
			if (x >= 0 && y >= 0 && x % unit == 0 && y % unit == 0 && x < unit * 10 && y < unit * 10) {
				// Example: "/three at (left + 2u, top + 9u)" sets index 9 * 11 + 2 = 101 to '3'. A
				// later draw at the same cell overwrites an earlier one.
				board[y / unit * 11 + x / unit] = (char) ('0' + PIECES.indexOf(m.group(1)));
			}
		}
		return new String(board);
	}

	/** Score (digits num0-num9), target and level (num00-num09, target's row first) as a frame's title shows them. */
	public static int[] title(String screen) {
		// Only the text before the first game_grid bitmap is read, which is the title drawn ahead
		// of the board. A frame without game_grid makes indexOf return -1, and substring throws.
		Matcher m = Pattern.compile("/num(0?)(\\d) at \\(\\d+,(\\d+)\\)").matcher(screen.substring(0, screen.indexOf("game_grid")));
		String[] values = {"", "", ""};
		String targetY = null;
		while (m.find()) {
			// The first 0-prefixed digit fixes targetY. Later 0-prefixed digits at that y join the
			// target, and the rest go to the level. Example: num01 num00 num00 num00 at y 40, then
			// num02 at y 80, gives target 1000 and level 2.
			boolean target = !m.group(1).isEmpty() && (targetY == null || targetY.equals(m.group(3)));
			targetY = targetY == null && !m.group(1).isEmpty() ? m.group(3) : targetY;
			// Digits are joined in draw order, so each number's digits must be drawn left to
			// right.
			values[m.group(1).isEmpty() ? 0 : target ? 1 : 2] += m.group(2);
		}
		// A number with no digit drawn leaves an empty string, and parseInt throws, which fails
		// the test.
		return new int[] {Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2])};
	}

	public static void touchCell(GameView view, int action, int x, int y) {
		int unit = Constant.GRID_UNIT;
		// Half a unit is added to the cell's corner so the touch lands at the cell's centre.
		TestHost.touch(view, action, Constant.GRID_START + Constant.GRID_INTERVAL + unit * x + unit / 2,
				Constant.SCREEN_HEIGHT - unit * 13 - 10 + unit * y + unit / 2);
	}

	public static void tapCell(GameView view, int x, int y) {
		// A tap is a down followed by an up on the same cell, with no frame drawn in between.
		touchCell(view, MotionEvent.ACTION_DOWN, x, y);
		touchCell(view, MotionEvent.ACTION_UP, x, y);
	}

	/** The game's end dialog while it shows, else null. */
	private static Dialog endDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a GameDialog that is still showing counts. An older, dismissed or other kind of
		// dialog reads as none.
		return dialog instanceof GameDialog && dialog.isShowing() ? dialog : null;
	}

	/** Draws frames until the game's end dialog shows; returns it. */
	public static Dialog untilDialog(GameView view) {
		// Each try draws one frame, up to 40 frames, after which assertNotNull fails the test
		// instead of looping on.
		for (int i = 0; i < 40 && endDialog() == null; i++) {
			screen(view);
		}
		assertNotNull(endDialog());
		return endDialog();
	}

	public static String text(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.dGameTitleId)).getText().toString();
	}

	public static ShadowSoundPool sounds() throws Exception {
		// soundPool is a private static field, hence setAccessible and get(null). Its shadow
		// records which sound resources were played.
		Field pool = SoundPoolUtils.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(null));
	}

	@Test
	public void playRemovesATappedGroupThenScoresFallAndColumnsClose() throws Exception {
		GameView view = view(open(R.id.popSameGameId, "model_same", 1, 0, "2", "11388"));
		assertEquals(layout(), board(screen(view))); // still above the board, dropping in
		// Two more frames and every piece has landed in its saved cell.
		assertEquals(layout("2", "11388"), board(frames(view, 2)));

		sounds().clearPlayed();
		// Cell (2, 9) is the lone 3 with no equal neighbour. Nothing is removed and escape0 plays
		// instead.
		tapCell(view, 2, 9);
		assertEquals(layout("2", "11388"), board(frames(view, 2)));
		assertTrue(sounds().wasResourcePlayed(R.raw.escape0));

		// Cell (0, 9) is one of the pair of 1s. Both leave the board in the next frame while the
		// title still shows 0.
		tapCell(view, 0, 9);
		String screen = screen(view);
		assertEquals(layout("2", "..388"), board(screen));
		assertEquals(0, title(screen)[0]);
		// Twelve frames later the 2 has fallen into column 0, and the emptied column 1 has closed
		// up, moving 3, 8 and 8 one column left. The score reads 20, ten for each piece removed.
		assertEquals(layout("", "2388"), board(frames(view, 12)));
		assertEquals(20, title(screen(view))[0]);
	}

	@Test
	public void levelEndsWithWinOrLossDialogScoreSentAndAd() {
		// scores of up to five digits fit the title; this one is to be the highest sent so far
		int level = 34, target = BitmapManager.getInstance().getTargetPointByLevel(level);
		// The saved score starts ten short of this level's target, as the title then shows.
		ActivityController<GameActivity> game = open(R.id.popSameGameId, "model_same", level, target - 10, "1123");
		GameView view = view(game);
		String screen = frames(view, 2);
		assertArrayEquals(new int[] {target - 10, target, level}, title(screen));
		assertFalse(screen.contains("drawable/pass"));
		// Removing the two 1s adds 20 and takes the score to target + 10, so the pass bitmap
		// appears.
		tapCell(view, 0, 9);
		assertTrue(frames(view, 10).contains("drawable/pass"));
		Dialog dialog = untilDialog(view);
		assertEquals("You win!", text(dialog));
		TestHost.drainPool();
		// 1920 goes with the two pieces left on the board. In the other tests here, a cleared
		// board adds 2000 and four pieces left give 1680. All three fit a bonus of 2000 − 20 × n²
		// for n pieces left.
		assertEquals(target + 10 + 1920, TestHost.mine().getRankValue());
		dialog.findViewById(R.id.dGameCloseId).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());

		// The checkerboard has no move, so this level is lost without a tap.
		view = view(open(R.id.popSameGameId, "model_same", 4, 300, CHECKER));
		// The pool is drained before counting, so work left over from the first game can't change
		// this count.
		TestHost.drainPool();
		int ads = TestHost.device().getAdShowCount();
		dialog = untilDialog(view);
		assertEquals("Game over", text(dialog));
		TestHost.drainPool();
		assertEquals(ads + 1, TestHost.device().getAdShowCount());
		// The dialog's main button starts over at level 1 with score 0 and level 1's target of
		// 1000.
		dialog.findViewById(R.id.dGameButtonId).performClick();
		assertArrayEquals(new int[] {0, 1000, 1}, title(frames(view, 6)));
	}

	@Test
	public void aClearedBoardEndsTheLevelAndSendsTheScore() {
		// Starting at the server's last recorded score makes the total sent higher than any sent
		// before.
		int score = TestHost.lastScore();
		GameView view = view(open(R.id.popSameGameId, "model_same", 1, score, "11"));
		frames(view, 2);
		tapCell(view, 0, 9);
		assertEquals("You win!", text(untilDialog(view)));
		TestHost.drainPool();
		// The score, plus 20 for the pair, plus 2000 for an empty board.
		assertEquals(score + 2 * 10 + 2000, TestHost.mine().getRankValue());
	}

	@Test
	public void soundIconMutesAndUnmutes() throws Exception {
		GameView view = view(open(R.id.popSameGameId, "model_same", 1, 0, "11", "23"));
		frames(view, 2);
		// The sound icon sits at this spot, just inside (2 × GRID_START, GRID_START).
		TestHost.tap(view, Constant.GRID_START * 2 + 5, Constant.GRID_START + 5);
		// The sound setting is kept under "current_points_flag" with no mode, and 0 means off. The
		// default of 1 would show if nothing had been written.
		assertEquals(0, ShareFileUtils.getInt("current_points_flag", 1));
		assertTrue(screen(view).contains("drawable/btn_sound_close"));
		sounds().clearPlayed();
		// Cell (0, 8) is one of the top row's two 1s, so a group is removed, yet no explosion
		// sound plays while muted.
		tapCell(view, 0, 8);
		assertFalse(sounds().wasResourcePlayed(R.raw.bubble_explode));
		TestHost.tap(view, Constant.GRID_START * 2 + 5, Constant.GRID_START + 5);
		assertEquals(1, ShareFileUtils.getInt("current_points_flag", 0));
		assertTrue(screen(view).contains("drawable/btn_sound_nor"));
	}

	@Test
	public void leavingSavesTheGamePerModeAndComingBackRestoresIt() {
		ActivityController<GameActivity> game = open(R.id.popTenGameId, "model_ten", 2, 40, "3", "7281");
		// This is written after the ten game opened, so the ten game's save must leave the other
		// mode's key alone.
		ShareFileUtils.setInt("model_same_0_9", R.drawable.nine);
		GameView view = view(game);
		frames(view, 2);
		// Cell (0, 9) is the 7. It and the 3 on top leave the board, two pieces for 20 points, and
		// 2, 8 and 1 close up to the left.
		tapCell(view, 0, 9);
		String before = frames(view, 12);
		assertEquals(layout("", "281"), board(before));
		// The save is checked only after drainPool has run.
		game.pause();
		TestHost.drainPool();
		assertEquals(R.drawable.two, ShareFileUtils.getInt("model_ten_0_9", 0));
		// A cell left empty is saved as -1, the same value open writes.
		assertEquals(-1, ShareFileUtils.getInt("model_ten_0_8", 0));
		assertEquals(2, ShareFileUtils.getInt("current_level_flagmodel_ten", 0));
		assertEquals(40 + 2 * 10, ShareFileUtils.getInt("current_points_flagmodel_ten", 0));
		assertEquals(R.drawable.nine, ShareFileUtils.getInt("model_same_0_9", 0));
		// Coming back shows the same pieces in the same cells and the same score.
		game.resume();
		String after = frames(view, 6);
		assertEquals(board(before), board(after));
		assertEquals(title(before)[0], title(after)[0]);

		// After pausing on a lost game, the board key holds -1 and the level is back to 1.
		game = open(R.id.popSameGameId, "model_same", 3, 100, CHECKER);
		view = view(game);
		untilDialog(view);
		game.pause();
		TestHost.drainPool();
		assertEquals(-1, ShareFileUtils.getInt("model_same_0_9", 0));
		assertEquals(1, ShareFileUtils.getInt("current_level_flagmodel_same", 0));
		// Opening this mode again from a new start screen deals a full board of 100 pieces at
		// level 1 with score 0.
		MainActivity main = TestHost.startApp();
		main.findViewById(R.id.popSameGameId).performClick();
		view = view(Robolectric.buildActivity(GameActivity.class, shadowOf(main).getNextStartedActivity()).setup());
		after = frames(view, 6);
		// With '.' and the line breaks removed, one character is left per piece.
		assertEquals(100, board(after).replaceAll("[.\n]", "").length());
		assertArrayEquals(new int[] {0, 1000, 1}, title(after));
	}

	@Test
	public void aWonLevelLeftAndResumedGoesOnToTheNextLevelOnce() {
		// The 2 x 2 checkerboard has no move. The level ends at once and is won at score 0, with
		// four pieces left.
		ActivityController<GameActivity> game = open(R.id.popSameGameId, "model_same", 1, 0, "12", "21");
		GameView view = view(game);
		Dialog dialog = untilDialog(view);
		assertEquals("You win!", text(dialog));
		game.pause();
		TestHost.drainPool();
		assertEquals(2, ShareFileUtils.getInt("current_level_flagmodel_same", 0)); // for the next launch
		// 1680 is the score of 0 plus the end-of-level bonus for four pieces left.
		assertEquals(1680, ShareFileUtils.getInt("current_points_flagmodel_same", 0));
		game.resume();
		frames(view, 6);
		// Resuming doesn't end the level again or show a second dialog; the latest dialog is still
		// the first one.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		dialog.findViewById(R.id.dGameButtonId).performClick();
		// The dialog's button moves on to level 2 once, with target 2500 and the 1680 carried
		// over.
		assertArrayEquals(new int[] {1680, 2500, 2}, title(frames(view, 6)));
	}

	@Test
	public void comingBackBeforeThePauseSaveHasRunWaitsForIt() throws Exception {
		ActivityController<GameActivity> game = open(R.id.popSameGameId, "model_same", 1, 0, "11", "22");
		GameView view = view(game);
		frames(view, 2);
		tapCell(view, 0, 8);
		String before = frames(view, 12);
		assertEquals(layout("", "22"), board(before));
		// held counts the two blocking tasks in as they start. release lets both finish, and each
		// waits at most ten seconds.
		CountDownLatch held = new CountDownLatch(2), release = new CountDownLatch(1);
		for (int i = 0; i < 2; i++) {
			EventPoolManager.getInstance().executeTask(() -> {
				held.countDown();
				try {
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
		}
		// Both tasks are now running, so the save queued by pause can't start until release.
		assertTrue(held.await(10, TimeUnit.SECONDS));
		game.pause(); // the save waits behind the pool's busy threads
		// isSave is still false, so the save hasn't finished when the activity comes back.
		assertFalse(GameView.isSave);
		release.countDown();
		// resume follows release at once. The checks below show that the view still came back with
		// the state from before the pause.
		game.resume();
		String after = frames(view, 6);
		assertEquals(board(before), board(after));
		assertEquals(title(before)[0], title(after)[0]);
	}

	@Test
	public void backWarnsThenReturnsToTheStartScreen() {
		ActivityController<GameActivity> game = open(R.id.popSameGameId, "model_same", 1, 0, "11");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the sureFinishGame toast and starts nothing.
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(game.get().getString(R.string.sureFinishGame), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game.get()).getNextStartedActivity());
		// A second press leaves for the start screen.
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Intent intent = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
	}
}
