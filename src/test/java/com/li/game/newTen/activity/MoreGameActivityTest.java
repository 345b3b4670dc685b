/*
 * Robolectric test of the more-games screen, opened from the start screen's games button. It
 * checks the catalog list row by row: name, a loaded icon, and a section title only on each
 * section's first row. It also checks the pinned header following the scroll position, the link an
 * item opens, and the back key's return to the start screen.
 */
package com.li.game.newTen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.li.game.newTen.R;
import com.li.game.newTen.TestHost;
import com.li.game.newTen.view.PinnedHeaderListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreGameActivityTest {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void moreGamesListsTheCatalogBySectionAndOpensAnApp() throws Exception {
		MainActivity main = TestHost.startApp();
		main.findViewById(R.id.mGamesId).performClick();
		MoreGameActivity activity = Robolectric.buildActivity(MoreGameActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// TestHost.idle runs pending work so rows and icons are in place before the checks.
		TestHost.idle();
		PinnedHeaderListView list = activity.findViewById(R.id.decorateListView);
		String[] names = {"New Ten", "Star Link", "Color Grid", "Rocket Run", "Brick Break"};
		// null marks a row that carries on its section and so shows no title. Puzzle starts at row
		// 0 and Arcade at row 3.
		String[] titles = {"Puzzle", null, null, "Arcade", null};
		assertEquals(names.length, list.getChildCount());
		for (int i = 0; i < names.length; i++) {
			View row = list.getChildAt(i);
			assertEquals(names[i], text(row, R.id.pinnedItemContent));
			ImageView icon = row.findViewById(R.id.pinnedItemIcon);
			assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
			View title = row.findViewById(R.id.pinnedItemTitle);
			assertEquals(titles[i] != null, title.getVisibility() == View.VISIBLE);
			if (titles[i] != null) assertEquals(titles[i], text(row, R.id.pinnedItemTitle));
		}
		// mHeaderView is private, so reflection reads the header pinned above the list.
		Field field = PinnedHeaderListView.class.getDeclaredField("mHeaderView");
		field.setAccessible(true);
		View header = (View) field.get(list);
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals("Puzzle", text(header, R.id.pinnedItemHeader));
		// Position 3 is the first Arcade row, so the header switches to that section's title.
		list.controlPinnedHeader(3); // scrolled to the second section
		assertEquals("Arcade", text(header, R.id.pinnedItemHeader));

		// Clicking row 3, Rocket Run, opens that row's link with ACTION_VIEW.
		list.performItemClick(list.getChildAt(3), 3, 3);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.parse("https://example.com/apps/1003"), open.getData());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
