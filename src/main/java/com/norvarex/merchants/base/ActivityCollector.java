/*
 * Keeps a static list of registered activities; finishAll finishes each one that is not already
 * finishing and then empties the list.
 */
package com.norvarex.merchants.base;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * 收集需要一起关闭的页面
 */
public class ActivityCollector {
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
