/*
 * Static helpers over Android SharedPreferences. Each call opens the named preferences file in
 * private mode, then either reads one key with a fixed default or writes one key with a
 * synchronous commit.
 */
package com.valvovia;

import android.content.Context;
import android.content.SharedPreferences;

 public class LSharedPManager{
	 
	public static String getString(Context c, String prefsName, String key) {
		// SharedPreferences读取文件的权限设置为只有本程序能读取该文件;
		SharedPreferences sp = c.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		// key是将要获取的健，后面的默认值表示没读到数据时获取的值
		return sp.getString(key, "");
	}

	public static void saveString(Context c, String prefsName, String key,
			String value) {
		SharedPreferences sp = c.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		/**
		 * 向SharedPreferences对象中写入数据之前需要获取它的编辑器，否则, 无法将数据写入SharedPreferences对像的文件
		 */
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);// 关键的一步，将数据添加到SharedPreferences对象中
		/**
		 * 完成向SharedPreferences中写入数据后，调用SharedPreferences.Editor对象的commit方法将SharedPreferences保存。
		 */
		editor.commit();
	}

	public static boolean getBoolean(Context c, String prefsName, String key) {
		SharedPreferences sp = c.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		// A missing key reads as false, so flags count as off until saved.
		return sp.getBoolean(key, false);
	}

	public static void saveBoolean(Context c, String prefsName, String key,
			boolean value) {
		SharedPreferences sp = c.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

    public static int getInt(Context c, String prefsName, String key) {
		SharedPreferences sp = c.getSharedPreferences(prefsName,
		Context.MODE_PRIVATE);
		// A missing key reads as 0.
		return sp.getInt(key, 0);
	}

	public static void saveInt(Context c, String prefsName,String key,int value) {
		SharedPreferences sp = c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static long getLong(Context c, String prefsName, String key) {
		SharedPreferences sp = c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// A missing key reads as 0.
		return sp.getLong(key, 0);
	}

	public static float getDouble(Context c, String prefsName, String key) {
		SharedPreferences sp = c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Reads a float stored under the key, 0 when absent; like the other getters, it throws
		// ClassCastException if the key holds a value of another type.
		return sp.getFloat(key, 0);
   }
}
