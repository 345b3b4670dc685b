/*
 * Wraps one private SharedPreferences file in static getters and setters for strings, ints and
 * longs; each getter returns the given default when the key is absent.
 */
package com.li.game.newTen.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file; setContext must run before any other
 * call.
 */
public class ShareFileUtils {
	
	private static final String FILE_NAME = "newTen";
	
	/**
	 * Null until setContext runs; every other method dereferences it.
	 */
	private static SharedPreferences preferences;
	
	public static void setContext(Context context){
		preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}
	
	public static String getString(String key, String defValue){
		return preferences.getString(key, defValue);
	}
	
	public static void setString(String key, String value){
		// commit writes synchronously, so the value is stored when the setter returns; the int and
		// long setters do the same.
		preferences.edit().putString(key, value).commit();
	}
	
	public static int getInt(String key, int defValue){
		return preferences.getInt(key, defValue);
	}
	
	public static void setInt(String key, int value){
		preferences.edit().putInt(key, value).commit();
	}
	
	public static long getLong(String key, long defValue){
		return preferences.getLong(key, defValue);
	}
	
	public static void setLong(String key, long value){
		preferences.edit().putLong(key, value).commit();
	}
}
