/*
 * Turns a push entity into one notification and keeps it in a shared singleton, so a caller runs
 * setNotification before showNotification, and cancelNotification removes what was posted. Both
 * posting and cancelling use the app-name string resource id as the notification id, so a newly
 * shown push replaces the previous one. Building, posting and cancelling are synchronized on the
 * instance, so a notification is not posted while another is being built.
 */
package com.norvarex.util.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.valvovia.LPushEntity;
import com.norvarex.merchant.R;
import com.norvarex.util.app.AppManager;
import com.norvarex.util.helper.StringFormatUtil;

public class ShopNotification {
	private Notification mNotification;
	/**
	 * Shared instance, created on the first call to getInstance.
	 */
	private static ShopNotification mInstance;

	private ShopNotification() {

	}

	public static ShopNotification getInstance() {
		if (mInstance == null) {
			synchronized (ShopNotification.class) {
				mInstance = new ShopNotification();
			}
		}
		return mInstance;
	}
	/**
	 * A null entity changes nothing, and the notification built earlier stays in mNotification.
	 */
	public synchronized void setNotification(Context context, LPushEntity entity){
		if (entity != null) {
			String pushTitle = entity.getPushTitle();
			String pushContent = entity.getPushContent();
			int hintType = entity.getHintType();
			String action = entity.getAction();
			int openType = entity.getOpenType();
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context);
			builder.setContentTitle(pushTitle);
			builder.setContentText(pushContent);
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setOngoing(true);
			builder.setAutoCancel(true);
			builder.setWhen(System.currentTimeMillis());
			// hintType picks one default: 0 gives sound, 1 vibration, 2 lights, and any other
			// value none.
			switch (hintType) {
			case 0:
				builder.setDefaults(Notification.DEFAULT_SOUND);
				break;
			case 1:
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
				break;
			case 2:
				builder.setDefaults(Notification.DEFAULT_LIGHTS);
				break;

			default:
				break;
			}
			// Starts as an empty intent. For openType 0 it is replaced by the app's launch intent
			// only when AppManager.isunning reports the package running. For openType 1 a
			// non-empty action becomes the data URI of a VIEW intent.
			Intent intent = new Intent();

			switch (openType) {
			case 0:
				if (AppManager.isunning(AppManager.getPackageName(context),
						context)) {
					PackageManager packageManager = context.getPackageManager();
					intent = packageManager
							.getLaunchIntentForPackage(AppManager
									.getPackageName(context));
				}

				break;
			case 1:
				if (!StringFormatUtil.isEmpty(action)) {
					intent.setData(Uri.parse(action));
					intent.setAction("android.intent.action.VIEW");
				}
				break;
			case 2:
				if (!StringFormatUtil.isEmpty(action)) {

				}
				break;

			default:
				break;
			}
			// Request code 0 and no flags, so an equal intent gets back the PendingIntent already
			// created for it.
			PendingIntent pIntent = PendingIntent
					.getActivity(context, 0, intent, 0);
			builder.setContentIntent(pIntent);
			mNotification = builder.build();

		}
	}
	public synchronized void showNotification(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posts whatever setNotification last built, so setNotification must have run first.
		nm.notify(R.string.app_name, mNotification);
	}

	public synchronized void cancelNotification(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Same id as showNotification, so this removes the notification posted there.
		nm.cancel(R.string.app_name);
	}

	public Notification getNotification() {
		return mNotification;
	}
}
