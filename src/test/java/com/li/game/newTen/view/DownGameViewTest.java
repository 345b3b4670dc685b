/*
 * Robolectric tests of the down game, stepped one run() at a time through DownGameView. open
 * passes tile values to DownHost.dice and opens the down-ten mode. drop taps a column and runs
 * ticks until the board waits again. The tests read cells, candidate slots, score and gameStatus
 * from the view. The last two tests work on DownGridMap and DownBitmapManager directly: how the
 * candidate row refills in each mode, and which values are drawn at each score.
 */
package com.li.game.newTen.view;

import static com.li.game.newTen.DownHost.candidate;
import static com.li.game.newTen.DownHost.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Dialog;
import android.widget.TextView;

import com.li.game.newTen.CanvasSurfaceShadow;
import com.li.game.newTen.DownHost;
import com.li.game.newTen.R;
import com.li.game.newTen.TestHost;
import com.li.game.newTen.activity.DownGameActivity;
import com.li.game.newTen.activity.MainActivity;
import com.li.game.newTen.domain.Constant;
import com.li.game.newTen.domain.DownGrid;
import com.li.game.newTen.domain.DownGridMap;
import com.li.game.newTen.manager.DownBitmapManager;

import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The down game's rules, frame by frame: each run() is one tick of the view. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CanvasSurfaceShadow.class)
public class DownGameViewTest {

	private DownGameActivity activity;
	private DownGameView view;

	/**
	 * Passes the values to DownHost.dice before the down-ten game opens, then runs one tick before
	 * any tap.
	 */
	private void open(int after, Integer... candidates) {
		DownHost.dice(after, candidates);
		activity = DownHost.open(R.id.downTenGameId);
		view = activity.findViewById(R.id.downGameViewId);
		view.run();
	}

	@After
	public void chance() {
		DownHost.chance();
	}

	private int status() {
		// gameStatus is private; getField reads it by reflection.
		return getField(view, "gameStatus");
	}

	/** Taps column x and runs frames until the board waits for a tap (1) or the game is over (5). */
	private void drop(int x) {
		DownHost.tap(activity, x);
		// The loop stops after at most 30 ticks, so a board that never settles fails on the test's
		// checks instead of hanging.
		int ticks = 0;
		do {
			view.run();
		} while (status() != 1 && status() != 5 && ++ticks < 30);
	}

	@Test
	public void theTileFallsOneRowPerTickToTheBottomOrOntoATile() {
		open(9);
		for (int landRow = 8; landRow >= 7; landRow--) {
			DownHost.tap(activity, 3);
			// After the tap, the tile moves down one row per tick, from row 2 to row 7, and isn't
			// on the board while it falls.
			for (int row = 2; row <= 7; row++) {
				view.run();
				assertEquals(row, ((DownGrid) getField(view, "downGrid")).getY());
				assertNull(cell(view, 3, row));
			}
			// The next tick lands it: on row 8 in the empty column, then on row 7 on top of the
			// first 9.
			view.run();
			assertEquals(9, cell(view, 3, landRow).getValue());
			// One tick later, column 3's candidate slot holds a 9 again.
			view.run();
			assertEquals(9, candidate(view, 3));
		}
	}

	@Test
	public void tilesAddingToTenVanishTenPointsEachAndTheTilesAboveFall() {
		open(1, 1, 1, 1, 9, 1, 1, 1);
		drop(2);
		drop(2);
		drop(4);
		drop(3);
		// 30 is three tiles gone at ten each. Column 2's top tile has fallen to row 8, and (3, 8)
		// and (4, 8) are empty.
		assertEquals(30, (int) getField(view, "score"));
		assertEquals(1, cell(view, 2, 8).getValue());
		assertNull(cell(view, 2, 7));
		assertNull(cell(view, 3, 8));
		assertNull(cell(view, 4, 8));
	}

	@Test
	public void mergingGoesOnAfterTheTilesAboveFall() {
		// Column 0 takes 1, 9 six times (120 points, so 2 and 8 come in); then column 2 gets 1, 2, 9
		// and column 3 gets 1, then 8: the 8 takes the 2, the 9 falls onto the 1 and both go too.
		open(1, 1, 1, 1, 1, 1, 1, 1, 9, 1, 9, 1, 9, 1, 9, 1, 9, 1, 9, 1, 2, 9, 1, 8);
		for (int x : new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 3}) {
			drop(x);
		}
		// After the first sixteen drops the score is 120 from column 0's six pairs, and the 9 sits
		// at (2, 6) above the 1 and 2.
		assertEquals(120, (int) getField(view, "score"));
		assertEquals(9, cell(view, 2, 6).getValue());
		drop(3);
		// The last drop adds 40, four tiles: 8 with 2, then 9 with 1. That empties column 2 and
		// leaves only the first 1 in column 3.
		assertEquals(160, (int) getField(view, "score"));
		for (int row = 2; row <= 8; row++) {
			assertNull(cell(view, 2, row));
		}
		assertNull(cell(view, 3, 7));
		assertEquals(1, cell(view, 3, 8).getValue());
	}

	@Test
	public void aFullBoardEndsTheGameAndCloseReturnsToTheStartScreen() {
		open(1);
		// Seven drops go into each of columns 0 to 6. The record of 0 below shows no tile vanished
		// on the way to a full board.
		for (int i = 0; i < 49; i++) {
			drop(i / 7);
		}
		view.run();
		TestHost.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("0", ((TextView) dialog.findViewById(R.id.wdGameRecordContent)).getText().toString());
		dialog.findViewById(R.id.wdGameCloseId).performClick();
		TestHost.idle();
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** The candidate row alone: one slot a column, -1 while empty. */
	@Test
	public void candidatesRefillPerMode() {
		DownGridMap map = new DownGridMap();
		List<DownGrid> slots = map.getList();
		DownGrid kept = slots.get(5);
		map.removeDownGrid(slots.get(2));
		// In MORE mode, adding refills the emptied slot 2 in place and leaves slot 5's object as
		// it was.
		map.addNewDownGrid(0, Constant.DOWN_MODEL_MORE);
		assertNotEquals(-1, slots.get(2).getValue());
		assertSame(kept, slots.get(5));

		for (int x = 0; x < 6; x++) {
			map.removeDownGrid(slots.get(x));
		}
		map.addNewDownGrid(0, Constant.DOWN_MODEL_ONE);
		// In ONE mode the add leaves slot 0 empty while slot 6 is still filled.
		assertEquals(-1, slots.get(0).getValue());
		// A tap lower down an empty column does nothing; one on its slot refills it.
		assertNull(map.getDownGridByXY(0, 3, Constant.DOWN_MODEL_ONE, 0));
		assertEquals(-1, slots.get(0).getValue());
		assertNull(map.getDownGridByXY(0, 0, Constant.DOWN_MODEL_ONE, 0));
		assertNotEquals(-1, slots.get(0).getValue());
		map.removeDownGrid(slots.get(0));
		map.removeDownGrid(slots.get(6));
		// Once every slot is empty, the add fills all seven, each at its own column.
		map.addNewDownGrid(0, Constant.DOWN_MODEL_ONE);
		for (int x = 0; x < 7; x++) {
			assertEquals(x, slots.get(x).getX());
			assertNotEquals(-1, slots.get(x).getValue());
		}
	}

	@Test
	public void candidateValuesWidenWithTheScore() {
		DownHost.chance();
		// Scores sit on each side of 100, 400, 800 and 1000. 400 draws at each score make it near
		// certain that every possible value turns up.
		int[] scores = {0, 100, 101, 400, 401, 800, 801, 1000, 1001, 5000};
		// Each step adds a pair that sums to ten: 2 and 8, then 3 and 7, then 4 and 6, then 5.
		String[] values = {"19", "19", "1289", "1289", "123789", "123789", "12346789", "12346789",
				"123456789", "123456789"};
		for (int i = 0; i < scores.length; i++) {
			TreeSet<Integer> drawn = new TreeSet<>();
			for (int n = 0; n < 400; n++) {
				drawn.add(DownBitmapManager.getInstance().randomValue(scores[i]));
			}
			StringBuilder text = new StringBuilder();
			drawn.forEach(text::append);
			assertEquals("score " + scores[i], values[i], text.toString());
		}
	}
}
