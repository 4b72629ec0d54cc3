/*
 * Static helpers around the running app: package and version lookup through PackageManager,
 * launching the system installer for an APK file, checking whether a process for a package is
 * running, and logging out. Both version getters go through getPackageInfo. logout resets the
 * stored user and then finishes every activity that ActivityCollector tracks.
 */
package com.norvarex.util.app;

import java.io.File;
import java.util.List;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.norvarex.merchants.base.ActivityCollector;

/**
 * 应用信息, 安装, 退出登录
 */
public class AppManager {

	/**
	 * Flag 0 asks for the basic package info only, which is enough for the version name and code.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// An empty PackageInfo has versionName null and versionCode 0, so the two getters
			// below return those values instead of throwing.
			return new PackageInfo();
		}
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-activity context, such as the application context, start the
		// installer screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package-archive MIME type makes the system installer handle this view action for the
		// file URI.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/** 应用的进程是否在运行 */
	public static boolean isunning(String packageName, Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// May return null, which is treated the same as no process running.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// Matches by prefix, so a package also matches its own extra processes, such as
				// name:remote, and any longer name with the same start; for example, com.a matches
				// com.ab.
				if (info.processName.startsWith(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 退出登录: 清空推送用户, 关闭收集的页面 */
	public static void logout(Context context) {
		// Resets the stored user to 0 and an empty string before the tracked activities are
		// closed.
		LAppLication.getInstance().setUserInfo(0, "");
		ActivityCollector.finishAll();
	}
}
