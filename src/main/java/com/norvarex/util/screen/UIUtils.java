/*
 * Static helpers for UI work built on the application object: its context, a main-thread check by
 * thread id, posting work to the main handler, toasts from any thread, resource and inflate
 * shortcuts, hiding the soft keyboard and dp-to-pixel conversion.
 */
package com.norvarex.util.screen;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.norvarex.util.app.LAppLication;

/**
 * 界面工具: 应用上下文, 主线程执行, 安全吐司, 隐藏软键盘
 */
public class UIUtils {

	public static Context getContext() {
		return LAppLication.getInstance();
	}

	public static boolean isRunInMainThread() {
		return android.os.Process.myTid() == LAppLication.getMainThreadId();
	}

	public static void runInMainThread(Runnable runnable) {
		// On the main thread the runnable runs at once, before this method returns; from any other
		// thread it is queued and runs later.
		if (isRunInMainThread()) {
			runnable.run();
		} else {
			LAppLication.getMainHandler().post(runnable);
		}
	}

	public static void showToastSafe(final String str) {
		runInMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static int getColor(int resId) {
		return getContext().getResources().getColor(resId);
	}

	public static View inflate(int resId) {
		// Inflated with no parent, so the layout params of the XML root are not applied.
		return LayoutInflater.from(getContext()).inflate(resId, null);
	}

	public static void broadClose(Activity activity, View view) {
		// A null view has no window token, so nothing is done.
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static int dip2px(DisplayMetrics metrics, int dip) {
		// The result is rounded down: 3 dp at density 1.5 gives 4.5, which returns 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
	}
}
