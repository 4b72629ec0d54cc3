package com.norvarex.util.myview.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

/**
 * Returned toasts are not shown; the caller calls show(). Reusing one cached toast lets repeated
 * hints replace each other instead of queueing.
 */
public class ToastShow {
	private static Context context = null;
	private static Toast toast = null;
	/**
	 * @param context
	 *            传入上下文
	 * @param hint
	 *            要显示的提示
	 * @param time
	 *            显示的时间 短时间还是长时间
	 * @return
	 */

	@SuppressLint("ShowToast")
	public static Toast getToast(Context context, String hint, int time) {
		Toast toast;
		// From API 14 on, each call makes a new toast. Earlier versions reuse the cached one for
		// the same context, cancelling it and swapping its text.
		if (Build.VERSION.SDK_INT >= 14) {
			toast = Toast.makeText(context, hint, time);
		} else {
			if (ToastShow.context == context && ToastShow.toast != null) {
				ToastShow.toast.cancel();
				ToastShow.toast.setText(hint);
			} else {
				ToastShow.context = context;
				ToastShow.toast = Toast.makeText(context, hint, time);
			}
			toast = ToastShow.toast;
		}
		return toast;
	}
	/**
	 * @param context
	 * @param hint
	 *            要显示的提示
	 * @param time
	 *            时间长短
	 * @param which
	 *            显示在哪位
	 * @param addX
	 *            向x方向改变
	 * @param addY
	 *            向y方向改变
	 * @return
	 */
	@SuppressLint("ShowToast")
	public static Toast getTost(Context context, String hint, int time,
			int which, int addX, int addY) {
		// Always reuses the cached toast for the same context. Gravity, offsets and duration are
		// set only when it is first created.
		if (ToastShow.context == context && toast != null) {
			toast.cancel();
			toast.setText(hint);
		} else {
			ToastShow.context = context;
			toast = Toast.makeText(context, hint, time);
			toast.setGravity(which, addX, addY);
		}
		return toast;
	}

	/**
	 * Drops the cached toast and its context, so the next call builds a new one.
	 */
	public static void cancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		context = null;
	}

}
