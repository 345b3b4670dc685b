package com.li.game.newTen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.li.game.newTen.activity.DownGameActivity;
import com.li.game.newTen.activity.MainActivity;
import com.li.game.newTen.domain.Constant;
import com.li.game.newTen.domain.DownGrid;
import com.li.game.newTen.domain.DownGridMap;
import com.li.game.newTen.manager.DownBitmapManager;
import com.li.game.newTen.view.DownGameView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** The down game as its player reaches it: the screen, the device's surface, taps and dice. */
public final class DownHost {

	public static DownGameActivity open(int buttonId) {
		MainActivity main = TestHost.startApp();
		main.findViewById(buttonId).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DownGameActivity.class.getName(), intent.getComponent().getClassName());
		// Built from the same intent the main screen sent, so that intent's extras pick the mode.
		return Robolectric.buildActivity(DownGameActivity.class, intent).setup().get();
	}

	/** The surface is created as on a device; the view then ticks on the event pool. */
	public static void startSurface(DownGameView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = ((CanvasSurfaceShadow) Shadow.extract(view)).getFakeSurfaceHolder();
		// Copied first, since a callback may add or remove callbacks during the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
	}

	/** A finger down and up on column x of the candidate row. */
	public static void tap(DownGameActivity activity, int x) {
		// Seven columns centred, each a eighth of the width with gaps of a tenth of a cell. A
		// width of 480 gives grid 60, gap 6 and border (480 - 462 + 6) / 2 = 12, and each tap aims
		// at the middle of its column.
		int grid = Constant.SCREEN_WIDTH / 8;
		int interval = grid / 10;
		int border = (Constant.SCREEN_WIDTH - (grid + interval) * 7 + interval) / 2;
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			long now = SystemClock.uptimeMillis();
			// The candidate row's y: 12 + 180 = 192 for a width of 480.
			MotionEvent event = MotionEvent.obtain(now, now, action, border + (grid + interval) * x + grid / 2,
					interval * 2 + grid * 3, 0);
			activity.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	public static DownGrid cell(DownGameView view, int x, int y) {
		// Indexed [x][y], column first; row 8 is the bottom.
		return ((DownGrid[][]) getField(view, "gridArr"))[x][y];
	}

	/** The value of column x's candidate, -1 while its slot is empty. */
	public static int candidate(DownGameView view, int x) {
		return ((DownGridMap) getField(view, "gridMap")).getList().get(x).getValue();
	}

	/**
	 * Loads DownBitmapManager's dice (the app has no seed to set): the candidates drawn are the
	 * given values in order, then `after` for good.
	 */
	public static void dice(int after, Integer... values) {
		Deque<Integer> script = new ArrayDeque<>(Arrays.asList(values));
		ReflectionHelpers.setField(DownBitmapManager.getInstance(), "random", new Random() {
			@Override
			public int nextInt(int bound) {
				// Once the script is used up, every draw gives `after`. With bound 4 the pool is
				// 1, 2, 8, 9, so 2 maps to index 1 and 9 to index 3.
				int value = script.isEmpty() ? after : script.poll();
				// The value's index in the pool of `bound` values, the lowest and highest of 1..9.
				return value <= (bound + 1) / 2 ? value - 1 : value - 10 + bound;
			}
		});
	}

	public static void chance() {
		// The manager is shared, so an unscripted Random is put back to keep one test's script out
		// of the next.
		ReflectionHelpers.setField(DownBitmapManager.getInstance(), "random", new Random());
	}
}
