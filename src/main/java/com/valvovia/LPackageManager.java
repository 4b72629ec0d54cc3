/*
 * Reads the app's own version name from the package manager, and returns an empty string if the
 * package lookup fails.
 */
package com.valvovia;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class LPackageManager {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
