/*
 * Checks that a ScoreObj walks its waypoints one step per draw and reports the run over once it
 * reaches the last one.
 */
package com.li.game.newTen.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.li.game.newTen.TestHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreObjTest {

	@Test
	public void stepsTowardEachWaypointThenTheNextAndEndsAtTheLast() {
		TestHost.startApp();
		// Any canvas will do; only the position after each draw is checked.
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		ScoreObj obj = new ScoreObj("current_flag", 5, 0, 0, Arrays.asList(new int[] {9, 30}, new int[] {7, 60}), 3);
		String path = "";
		// Six draws: three from (0, 0) to (9, 30) in steps of 3 and 10, then three toward (7, 60)
		// in steps of 10 down.
		for (int i = 0; i < 6; i++) {
			assertFalse(obj.isRunOver());
			obj.draw(canvas, new Paint());
			path += obj.getStartX() + "," + obj.getStartY() + " ";
		}
		// a third of each distance a step; the 2 back to x=7 is less than a step, so x stays
		assertEquals("3,10 6,20 9,30 9,40 9,50 9,60 ", path);
		// The sixth draw ends the run at the last waypoint's y.
		assertTrue(obj.isRunOver());
	}
}
