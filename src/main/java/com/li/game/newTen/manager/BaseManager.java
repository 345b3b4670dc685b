/*
 * Gives subclasses a bitmap recycle helper that skips null and swallows exceptions.
 */
package com.li.game.newTen.manager;

import android.graphics.Bitmap;

public class BaseManager {
	
	protected void recycleBitmap(Bitmap bitmap){
		if (bitmap != null) {
			try {
				bitmap.recycle();
			} catch (Exception e) {
			}
		}
	}

}
