package com.li.game.newTen;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * The device's font: text grows wider with its size. Robolectric's measures one pixel a character
 * whatever the size, and BodyView, which grows its text until "00:00 +1" is wider than its cell,
 * would never stop.
 */
@Implements(Paint.class)
public class MeasuredPaintShadow extends ShadowPaint {

	@Implementation
	@Override
	protected float measureText(String text) {
		// Half the text size per character, so 8 characters at size 20 measure 80.
		return text.length() * getTextSize() / 2;
	}
}
