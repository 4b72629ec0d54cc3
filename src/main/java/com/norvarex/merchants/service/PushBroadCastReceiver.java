/*
 * Turns incoming push-socket broadcasts into either an in-app EventBus event or a system
 * notification. onReceive handles only the SOCKET_ON_MESSAGE action and only entities whose client
 * value is 2, then builds a target Intent from the open type: launch or resume the app, show a web
 * page, or open one of three app screens. If RountListFragment.isForegroundActivity is set it
 * posts EventFlag(0) instead; otherwise the notification appears only while LAppLication.isPush is
 * set.
 */
package com.norvarex.merchants.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.valvovia.LPushAction;
import com.valvovia.LPushEntity;
import com.norvarex.merchants.base.MainActivity;
import com.norvarex.merchants.fragment.RountListFragment;
import com.norvarex.merchants.function.WapActivity;
import com.norvarex.merchants.main.withdraw.WithdrawFialActivity;
import com.norvarex.merchants.model.eventbus.EventFlag;
import com.norvarex.merchants.more.business.BusinessActivity;
import com.norvarex.merchants.start.StartActivity;
import com.norvarex.util.app.AppManager;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.helper.L;
import com.norvarex.util.notification.NotificationUtils;

import de.greenrobot.event.EventBus;

public class PushBroadCastReceiver extends BroadcastReceiver {

	/**
	 * Supplies the package name and the context handed to NotificationUtils.
	 */
	LAppLication myApp = LAppLication.getInstance();

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if (LPushAction.SOCKET_ON_MESSAGE.equals(action)) {

			// The message entity travels as an extra keyed by the action string itself.
			LPushEntity entity = (LPushEntity) intent.getExtras().get(LPushAction.SOCKET_ON_MESSAGE);

			L.d("收到的消息---" + entity.toString());

			int notiId = entity.getPushId();
			String title = entity.getPushTitle();
			String content = entity.getPushContent();
			int actionType = entity.getOpenType();
			String actionInfo = entity.getAction();
			entity.getDate();
			entity.getHintType();
			int tagetType = entity.getClient();
			entity.getPushType();

			NotificationUtils notificationUtils = new NotificationUtils(myApp);

			if (tagetType == 2) {
				Intent notiIntent = new Intent();
				if (actionType == 1) {// 直接打开应用
					// A running app gets REORDER_TO_FRONT so an existing StartActivity comes
					// forward; otherwise the package's launcher Intent replaces the empty Intent
					// built above.
					if (AppManager.isunning(myApp.getPackageName(), myApp.getApplicationContext())) {
						notiIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						notiIntent.setClass(context, StartActivity.class);
					}
					else {
						PackageManager packageManager = context.getPackageManager();
						notiIntent = packageManager.getLaunchIntentForPackage(myApp.getPackageName());
					}

				}
				else if (actionType == 2) {// 打开指定网页
					notiIntent.setClass(context, WapActivity.class);
					notiIntent.putExtra("title", title);
					notiIntent.putExtra("url", actionInfo);
				}
				else if (actionType == 3) {// 打开应用指定界面
					int activity = entity.getActivity();
					L.d("activity:" + activity);

					// Codes other than 6, 7 or 8, like open types outside 1 to 3, leave notiIntent
					// with no target component.
					switch (activity) {
						case 6:
							notiIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							notiIntent.setClass(context, MainActivity.class);
							break;
						case 7:
							notiIntent.putExtra("money", entity.getMoneyNumber());
							notiIntent.setClass(context, WithdrawFialActivity.class);
							break;
						case 8:
							notiIntent.setClass(context, BusinessActivity.class);
							break;

						default:
							break;
					}
				}

				// 判断是否在前台，如果在前台就直接将消息发出去
				if (RountListFragment.isForegroundActivity) {
					EventBus.getDefault().post(new EventFlag(0));
				}
				else {
					if (LAppLication.isPush) {
						notificationUtils.showNotification(title, content, notiIntent, notiId);
					}
				}
			}
		}
	}
}
