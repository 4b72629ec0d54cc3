/*
 * Sends debug and error logs to Logcat under the single tag merchant. d, e(String) and
 * e(Throwable) pass their argument through String.valueOf, so a null is logged as the text null.
 * printList logs one debug line per element, or a note when the list is null.
 */
package com.norvarex.util.helper;

import java.util.List;

import android.util.Log;

/**
 * 日志工具
 */
public class L {
	private static final String TAG = "merchant";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void e(String msg, Throwable e) {
		// msg is passed as it is, unlike the other methods, and Log appends the throwable's stack
		// trace.
		Log.e(TAG, msg, e);
	}

	public static void printList(List<?> list) {
		if (list == null) {
			d("list is null");
			return;
		}
		for (Object item : list) {
			d(String.valueOf(item));
		}
	}
}
