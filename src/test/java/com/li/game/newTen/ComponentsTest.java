/*
 * Robolectric tests that drive the stamina, level, dialog, menu, title and banner components
 * directly through their public calls, with MeasuredPaintShadow making text width grow with text
 * size. Before each test a fresh activity is built, ShareFileUtils is pointed at it and the screen
 * constants are copied from its display. Dialogs report choices through a listener that appends to
 * `results`; the `draw` helper records drawn bitmap names in `pictures` and returns the shadow
 * canvas whose text history `texts` reads.
 */
package com.li.game.newTen;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.li.game.newTen.ad.BannerAd;
import com.li.game.newTen.domain.Constant;
import com.li.game.newTen.manager.BodyManager;
import com.li.game.newTen.manager.LevelManager;
import com.li.game.newTen.util.ShareFileUtils;
import com.li.game.newTen.view.BodyView;
import com.li.game.newTen.view.GameTitleView;
import com.li.game.newTen.view.SelectView;
import com.li.game.newTen.view.dialog.BodyDialog;
import com.li.game.newTen.view.dialog.ClearDialog;
import com.li.game.newTen.view.dialog.DialogListener;
import com.li.game.newTen.view.dialog.TopDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

/** Components that nothing in the app calls yet, through their own public calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MeasuredPaintShadow.class)
public class ComponentsTest {

	private Activity activity;
	private final List<String> results = new ArrayList<>();
	/**
	 * Each dialog callback appends its string, null included, so a test can check the order of the
	 * choices made.
	 */
	private final DialogListener listener = results::add;
	private final List<String> pictures = new ArrayList<>();

	@Before
	public void device() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Stored values such as stamina and the top record are read through ShareFileUtils, which
		// needs a context first.
		ShareFileUtils.setContext(activity);
		// Views and the drawing bitmap are sized from these, so they must match the display before
		// any view is built.
		Constant.SCREEN_WIDTH = activity.getResources().getDisplayMetrics().widthPixels;
		Constant.SCREEN_HEIGHT = activity.getResources().getDisplayMetrics().heightPixels;
	}

	/** Draws the view once; the pictures it draws are listed by name in `pictures`. */
	private ShadowCanvas draw(View view) {
		pictures.clear();
		// The drawBitmap override does not call super, so bitmaps are only recorded by name, not
		// painted.
		Canvas canvas = new Canvas(Bitmap.createBitmap(Constant.SCREEN_WIDTH, Constant.SCREEN_HEIGHT, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				// Keeps only the text after the last slash of the shadow's description, the
				// picture name the tests compare, such as star_on.
				pictures.add(shadowOf(bitmap).getDescription().replaceAll(".*/", ""));
			}
		};
		view.draw(canvas);
		return shadowOf(canvas);
	}

	private static List<String> texts(ShadowCanvas canvas) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			texts.add(canvas.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	private static Dialog show(Dialog dialog) {
		dialog.show();
		return dialog;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void staminaIsSpentAndRefilledUpToThreeAndTheViewCountsDown() {
		BodyManager body = BodyManager.getInstance();
		ShareFileUtils.setInt(BodyManager.OWN_BODY_VALUE, 3);
		// At three points, the maximum, adding is refused.
		assertFalse(body.increaseBody(1));
		for (int i = 0; i < 3; i++) {
			assertTrue(body.decreaseBody());
		}
		assertFalse(body.decreaseBody());
		// Adding five from zero succeeds but caps at 3/3, and a full bar has no refill time, so it
		// reads 0.
		assertTrue(body.increaseBody(5));
		assertEquals("3/3", body.getBodyText());
		assertEquals(0, body.getLastBodyTime());

		body.decreaseBody();
		body.decreaseBody();
		// With one point left and a refill time 31 minutes back, countTimeDown adds one point (2)
		// and the view draws 28:59 left to the next as its only text.
		ShareFileUtils.setLong(BodyManager.BODY_TIME, body.getNowTime() - 31 * 60 * 1000L);
		BodyView view = new BodyView(activity);
		assertTrue(view.countTimeDown());
		assertEquals(2, body.getOwnBodyValue());
		assertEquals(asList("28:59 +1"), texts(draw(view)));
		// The icon, then one star per slot: two on for the two points, one off.
		assertEquals(asList("body_icon", "star_on", "star_on", "star_off"), pictures);
		ShareFileUtils.setLong(BodyManager.BODY_TIME, body.getLastBodyTime() - 1000); // one second on
		assertTrue(view.countTimeDown());
		assertEquals(asList("28:58 +1"), texts(draw(view))); // the part of the period already run is kept
		ShareFileUtils.setLong(BodyManager.BODY_TIME, body.getLastBodyTime() - (28 * 60 + 59) * 1000L);
		assertFalse(view.countTimeDown()); // the next point comes as that period ends
		assertEquals("3/3", body.getBodyText());
		body.decreaseBody();
		// Once refilled to full there is nothing to count, so countTimeDown returns false.
		body.addFullBody();
		assertFalse(view.countTimeDown());
	}

	@Test
	public void bodyDialogAddsStaminaWhenShortAndPlaysWhenFull() {
		ShareFileUtils.setInt(BodyManager.OWN_BODY_VALUE, 1);
		Supplier<Dialog> body = () -> show(new BodyDialog(activity, R.style.dialog, R.layout.body_dialog, listener));
		Dialog dialog = body.get();
		assertEquals("1/3", text(dialog, R.id.dBodyNumId));
		// The three clicks in this test report, in order, add_body, ui_turn and null.
		dialog.findViewById(R.id.dBodyButtonId).performClick();
		body.get().findViewById(R.id.dBodyCloseId).performClick();
		ShareFileUtils.setInt(BodyManager.OWN_BODY_VALUE, 3);
		dialog = body.get();
		assertEquals(activity.getString(R.string.fullBodyTitle), text(dialog, R.id.dBodyTitleId));
		assertEquals(activity.getString(R.string.runGameText), text(dialog, R.id.dBodyButtonId));
		dialog.findViewById(R.id.dBodyButtonId).performClick();
		assertEquals(asList("add_body", "ui_turn", null), results);
		Dialog unheard = show(new BodyDialog(activity, R.layout.body_dialog)); // no listener to tell
		unheard.findViewById(R.id.dBodyCloseId).performClick();
		assertFalse(unheard.isShowing());
	}

	@Test
	public void clearDialogClearsOnlyOnSure() {
		// Sure reports clear_record; cancel and close each report null.
		for (int id : new int[] {R.id.dClearSureButtonId, R.id.dClearCancelButtonId, R.id.dClearCloseId}) {
			show(new ClearDialog(activity, R.style.dialog, R.layout.clear_dialog, listener)).findViewById(id).performClick();
		}
		assertEquals(asList("clear_record", null, null), results);
		// Without a listener, Sure must still complete without throwing.
		show(new ClearDialog(activity, R.layout.clear_dialog)).findViewById(R.id.dClearSureButtonId).performClick();
	}

	@Test
	public void topDialogShowsTheTopRecordAndItsRate() {
		// A top record of 450 shows as is, and its rate as 55 with a percent sign and a space on
		// each side.
		ShareFileUtils.setInt(LevelManager.LEVEL_TOP_RECORD, 450);
		Dialog dialog = show(new TopDialog(activity, R.style.dialog, R.layout.top_dialog, listener));
		assertEquals("450", text(dialog, R.id.dTopRecordValueId));
		assertEquals(" 55% ", text(dialog, R.id.dTopHitValueId));
	}

	@Test
	public void levelTargetsAndTheTopRecordsRate() {
		LevelManager levels = LevelManager.getInstance();
		levels.resetLevelConfig();
		assertFalse(levels.isPassNowLevel(299));
		assertTrue(levels.isPassNowLevel(300));
		// Each pass moves to the next target: 600 after one pass, 5000 after six.
		levels.passNowLevel();
		assertEquals(600, levels.getNowLevelScore());
		for (int i = 0; i < 5; i++) {
			levels.passNowLevel();
		}
		assertEquals(5000, levels.getNowLevelScore());

		// With no record the rate is 0.
		ShareFileUtils.setInt(LevelManager.LEVEL_TOP_RECORD, 0);
		assertEquals(0, levels.getRateByTopRecord());
		// Record and rate pairs; saving 50 after 100 keeps 16, so saveTopRecord keeps the higher
		// score, and 6000 reaches 100.
		int[][] recordRates = {{100, 16}, {50, 16}, {1350, 85}, {6000, 100}};
		for (int[] recordRate : recordRates) {
			levels.saveTopRecord(recordRate[0]);
			assertEquals(recordRate[1], levels.getRateByTopRecord());
		}
		assertEquals(6000, levels.getTopRecord());
	}

	@Test
	public void selectViewDrawsTheMenuAndTellsWhichItemAPointIsOn() {
		SelectView view = new SelectView(activity);
		ShadowCanvas canvas = draw(view);
		assertEquals(asList("New Ten", "Level", "Play", "Share app", "Rate us"), texts(canvas));
		List<BiPredicate<Integer, Integer>> items = asList(view::isOnLevelItem, view::isOnPlayItem,
				view::isOnShareAppItem, view::isOnRateUsItem);
		for (int i = 0; i < 4; i++) {
			// The i-th drawn round rect is the border of the i-th item, in the order Level, Play,
			// Share app, Rate us.
			RectF border = canvas.getDrawnRoundRect(i).rect;
			for (int j = 0; j < 4; j++) {
				// A border's centre hits only its own item, and the corner point 0,0 hits none.
				assertEquals(i == j, items.get(j).test((int) border.centerX(), (int) border.centerY()));
				assertFalse(items.get(j).test(0, 0));
			}
		}
	}

	@Test
	public void gameTitleViewDrawsTheDareAndTheScoreAndRedrawsThemOnUpdate() {
		GameTitleView view = new GameTitleView(activity);
		String score = activity.getString(R.string.gameScore);
		assertEquals(asList("New Ten", "Dare: 0", score, "0"), texts(draw(view)));
		// Clears the flag so the next assertion sees only the invalidate caused by updateScore.
		shadowOf(view).clearWasInvalidated();
		view.updateScore(500, 120);
		assertTrue(shadowOf(view).wasInvalidated());
		assertEquals(asList("New Ten", "Dare: 500", score, "120"), texts(draw(view)));
	}

	@Test
	public void bannerAdSitsAtTheBottomCentreOfTheLayout() {
		RelativeLayout layout = new RelativeLayout(activity);
		// The constructor adds its banner to the given layout as the first child.
		new BannerAd(activity, layout, "banner-key");
		View banner = layout.getChildAt(0);
		assertTrue(banner instanceof AdView);
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
	}
}
