/*
 * Builds display strings for the Android release and API level from Build.VERSION and a given
 * number.
 */
package com.norvarex.util.helper;

import android.os.Build;

public class SystemUtils {

	/**
	 * 获取当前手机系统版本号
	 * 
	 * @return 系统版本号
	 */
	public static String getSystemVersion() {
		return "android " + Build.VERSION.RELEASE;
	}

	/**
	 * 将API版本号转为字符串
	 * 
	 * @return API版本号
	 */
	public static String getAPIVersion(int code) {
		// Returns the number in decimal, so 33 gives "33".
		return "" + code;
	}

}
