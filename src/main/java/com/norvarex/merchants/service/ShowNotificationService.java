/*
 * Posts a fixed notification each time the service is started: onStartCommand calls
 * sendNotification, which builds a sound-enabled, auto-cancelling Notification. Tapping it opens
 * MainActivity, and its body is the custom ohter_notification layout. It is always posted under id
 * 10086, so each new post replaces the previous one instead of stacking.
 */
package com.norvarex.merchants.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.MainActivity;

/**用于显示通知的
 */
public class ShowNotificationService extends Service {
	//定义通知
			public NotificationManager mNotificationManager;
			private PendingIntent mIntent;
		    private Notification mNoti;
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
		@Override
		public void onCreate() {
			super.onCreate();
		}
		@Override
		public void onDestroy() {
			super.onDestroy();
		}
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			sendNotification("");
			return super.onStartCommand(intent, flags, startId);
		}
		/**
		 * 显示通知
		 * 
		 * @param shopName
		 */
		public void sendNotification(String shopName) {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			
		    mNoti = new Notification(R.drawable.ic_launcher, "您有新消息！",
						System.currentTimeMillis());
			
			// Wrapped below with request code 100 and flags 0, so an existing matching
			// PendingIntent for MainActivity is reused.
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);
		    
			// 获取PendingIntent
			mIntent = PendingIntent.getActivity(getApplicationContext(), 100, intent,
					0);
			
			// Plain assignment, so FLAG_AUTO_CANCEL is the only flag set and a tap dismisses the
			// notification.
			mNoti.flags = Notification.FLAG_AUTO_CANCEL;

			// 使用默认声音
			mNoti.defaults|=Notification.DEFAULT_SOUND;
			
			// 设置通知的点击意图
			mNoti.setLatestEventInfo(getApplicationContext(), "标题", "您有新消息！",
					mIntent);
			RemoteViews remoteViews = new RemoteViews(getApplicationContext().getApplicationContext().getPackageName(),
					R.layout.ohter_notification);
		   // Assigned after setLatestEventInfo, so this custom layout replaces the standard title
		   // and text view that call built.
		   mNoti.contentView = remoteViews;  //自定义通知布局
		    
			mNotificationManager.notify(10086, mNoti);
		}

}
