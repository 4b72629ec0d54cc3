/*
 * Static wrappers that open a private preferences file by name on every call and read or write one
 * string, boolean or int key. Writes use commit, which saves to disk synchronously on the calling
 * thread; its success result is dropped here.
 */
package com.norvarex.util.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写: (上下文, 文件名, 键[, 值])
 */
public class MySharepreferences {

	private static SharedPreferences get(Context context, String file) {
		// MODE_PRIVATE limits the file to this app.
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/** 没有保存过时为 null (调用方据此判断) */
	public static String getString(Context context, String file, String key) {
		return getString(context, file, key, null);
	}

	/**
	 * def is returned only when the key is absent; a stored empty string comes back as it is.
	 */
	public static String getString(Context context, String file, String key, String def) {
		return get(context, file).getString(key, def);
	}

	public static void putString(Context context, String file, String key, String value) {
		get(context, file).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String file, String key) {
		// An absent key reads as false, the same as a stored false.
		return getBoolean(context, file, key, false);
	}

	public static boolean getBoolean(Context context, String file, String key, boolean def) {
		return get(context, file).getBoolean(key, def);
	}

	public static void putBoolean(Context context, String file, String key, boolean value) {
		get(context, file).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String file, String key) {
		// An absent key reads as 0, so a stored 0 and a missing key look the same.
		return get(context, file).getInt(key, 0);
	}

	public static void putInt(Context context, String file, String key, int value) {
		get(context, file).edit().putInt(key, value).commit();
	}
}
