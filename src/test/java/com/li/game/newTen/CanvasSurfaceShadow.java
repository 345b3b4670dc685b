/*
 * Gives SurfaceView under Robolectric a fake holder whose canvas draws into a real bitmap, so a
 * view that draws on its surface can run its frames in tests.
 */
package com.li.game.newTen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.li.game.newTen.domain.Constant;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/** The device's surface: a holder whose canvas draws on a screen-sized bitmap. */
@Implements(SurfaceView.class)
public class CanvasSurfaceShadow extends ShadowSurfaceView {

	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		private Bitmap screen;

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// Made on the first lock and reused, so each later frame draws over the same bitmap;
			// SCREEN_WIDTH and SCREEN_HEIGHT must be set by then.
			if (screen == null) {
				screen = Bitmap.createBitmap(Constant.SCREEN_WIDTH, Constant.SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(screen);
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}
}
