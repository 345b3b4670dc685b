package com.li.game.newTen.view;

import static com.li.game.newTen.activity.GameActivityTest.board;
import static com.li.game.newTen.activity.GameActivityTest.frames;
import static com.li.game.newTen.activity.GameActivityTest.layout;
import static com.li.game.newTen.activity.GameActivityTest.open;
import static com.li.game.newTen.activity.GameActivityTest.screen;
import static com.li.game.newTen.activity.GameActivityTest.tapCell;
import static com.li.game.newTen.activity.GameActivityTest.text;
import static com.li.game.newTen.activity.GameActivityTest.title;
import static com.li.game.newTen.activity.GameActivityTest.touchCell;
import static com.li.game.newTen.activity.GameActivityTest.untilDialog;
import static com.li.game.newTen.activity.GameActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;

import com.li.game.newTen.R;
import com.li.game.newTen.TestHost;
import com.li.game.newTen.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {

	private static int count(String screen, String what) {
		// Splitting with limit -1 keeps trailing empty pieces, so a match at the very end still
		// counts: "aXbX" splits into "a", "b", "" and gives 2.
		return screen.split(what, -1).length - 1;
	}

	/** Same images linked side by side or up and down go; blocks above fall in order; empty columns close up. */
	@Test
	public void sameModeGroupFallsAndColumnsClose() {
		GameView view = view(open(R.id.popSameGameId, "model_same", 1, 0, ".8", "32", "11", "21", "11..18", "711188"));
		frames(view, 2);
		tapCell(view, 0, 6);
		String screen = frames(view, 12);
		assertEquals(layout("3", "2818", "7288"), board(screen));
		assertEquals(8 * 40, title(screen)[0]);
	}

	/** Numbers adding to ten link (a chain of them too); nine or more show praise. */
	@Test
	public void tenModeGroupsNumbersAddingToTen() {
		GameView view = view(open(R.id.popTenGameId, "model_ten", 1, 0, "19", "3737373733"));
		frames(view, 2);
		tapCell(view, 0, 9);
		boolean praised = false;
		// The praise is on screen only for a while, so twelve screens are scanned and any one
		// holding it will do.
		for (int i = 0; i < 12; i++) {
			praised |= screen(view).contains("drawable/good");
		}
		assertTrue(praised);
		String screen = screen(view);
		assertEquals(layout("193"), board(screen));
		assertEquals(9 * 45, title(screen)[0]);
	}

	/** A press released on another cell is no tap, and is forgotten: a tap while the board drops in again does nothing. */
	@Test
	public void aPressReleasedOnAnotherCellIsForgotten() {
		ActivityController<GameActivity> game = open(R.id.popSameGameId, "model_same", 1, 0, "11", "23");
		GameView view = view(game);
		frames(view, 2);
		touchCell(view, MotionEvent.ACTION_DOWN, 0, 8);
		touchCell(view, MotionEvent.ACTION_UP, 1, 9);
		// Pausing and resuming makes the board drop in again, so the next tap lands during that
		// drop.
		game.pause();
		TestHost.drainPool();
		game.resume();
		tapCell(view, 0, 8);
		// An unchanged board shows the released press was not kept and the tap during the drop did
		// nothing.
		assertEquals(layout("11", "23"), board(frames(view, 12)));
	}

	/** No group left: the bonus for what is left is paid, each block explodes frame by frame, then the dialog. */
	@Test
	public void noGroupLeftPaysBonusExplodesThenEnds() {
		GameView view = view(open(R.id.popSameGameId, "model_same", 1, 0, "12", "21"));
		frames(view, 2);
		// "12" over "21" has no two like images side by side, so all four blocks show each
		// explosion frame in turn.
		for (String frame : new String[] {"boom1", "boom2", "boom3"}) {
			assertEquals(4, count(screen(view), frame));
		}
		Dialog dialog = untilDialog(view);
		assertEquals("You win!", text(dialog));
	}
}
