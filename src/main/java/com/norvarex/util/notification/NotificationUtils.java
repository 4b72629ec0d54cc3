package com.norvarex.util.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.norvarex.merchant.R;

/**
 * Wraps the system NotificationManager. Each call builds a new Notification and posts it under the
 * caller's id, so reusing an id replaces the earlier notification.
 */
public class NotificationUtils {

    private NotificationManager notificationManager;
    private Notification notification;
    private Context context;

    /**
     * The context is kept for building PendingIntents, so it lives as long as this object.
     */
    public NotificationUtils(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public void showNotification(String title, String content, Intent intent, int id) {
        // The ticker text is the title, and the when-time is the moment of posting.
        notification = new Notification(
                R.drawable.ic_launcher,
                title,
                System.currentTimeMillis());
        // 点击后自动清除
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000;// 闪光时间，毫秒
        // contentIntent可以加到Notification里面去，让点击后跳转到制定界面，也可以直接写在manager里面
        // The notification's id is the request code, so each notification keeps its own intent and extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                id,
                intent,
                PendingIntent.FLAG_ONE_SHOT);
        // The PendingIntent above uses FLAG_ONE_SHOT, so a click can send the intent only once.
        notification.setLatestEventInfo(context, title, content, pendingIntent);
        notificationManager.notify(id, notification);
    }

    /**
     * Ongoing and not clearable: it stays in the shade until clearNotification is called with the
     * same id. Sound and vibration are optional, and lights are always on.
     */
    public void showNotification(String title, String content, Intent intent, int id,int icon,boolean sound,boolean vibrate) {
        // 建立通知
        notification = new Notification(
                icon,
                "督导系统",
                System.currentTimeMillis());
         //点击清除按钮或点击通知后，通知不会被清除
         notification.flags |= Notification.FLAG_NO_CLEAR;
         //标记为正在进行的通知
         notification.flags |= Notification.FLAG_ONGOING_EVENT;
         notification.flags |=Notification.FLAG_SHOW_LIGHTS;
         //声音组件
         if(sound){
        	 notification.defaults |= Notification.DEFAULT_SOUND;
         }
         //振动组件
         if(vibrate){
        	 notification.defaults |= Notification.DEFAULT_VIBRATE;
         }
         //灯光组件
         notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000;
        // The notification's id is the request code and no flags: an equal intent under the same id
        // gets back the existing PendingIntent, and its old extras are kept.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                id,
                intent,
                0);
        notification.setLatestEventInfo(context, title, content, pendingIntent);
        //id为相同时，后面一条消息会取代前天通知那条通知
        notificationManager.notify(id, notification);
    }
    /**
     * 
     * @MethodName: clearNotification
     * @Description 清除制定通知
     * @param nofityId
     */
    public void clearNotification(int nofityId) {
        this.notificationManager.cancel(nofityId);
    }
}
