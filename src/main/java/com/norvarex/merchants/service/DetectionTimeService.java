/*
 * Runs a once-a-minute timer that recomputes the shared isPush flag on LAppLication.mContext from
 * the configured working hours, and calls getLAppLication with the new value only when that flag
 * flips. On a flip from off to on, it first re-sends the stored user id and code through
 * setUserInfo. The timer is created on the first start and cancelled in onDestroy.
 */
package com.norvarex.merchants.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norvarex.util.app.LAppLication;
import com.norvarex.util.helper.StringFormatUtil;

import java.util.Timer;
import java.util.TimerTask;

/**定时检查时间是否在非工作时间内
 */
public class DetectionTimeService extends Service{
	/**
	 * Created only when null in checkNowTime and nulled in onDestroy, so repeated starts share one
	 * timer.
	 */
	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		checkNowTime();
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}


	//每分钟检测一次当前时间
	private void checkNowTime() {
			if (timer==null) {
				timer = new Timer();
				// A delay of 0 runs the first check at once, then every 60*1000 = 60000 ms on the
				// timer's own background thread.
				timer.schedule(new RemindTask(), 0, 60*1000);
			}
		}
	private boolean isTemporary=true;
	private int num=1;
	class RemindTask extends TimerTask {  
        @Override  
        public void run() {  
        	// Captures isPush before this run recomputes it, so the branches below compare the old
        	// flag with the new one.
        	isTemporary=LAppLication.mContext.isPush;
        	if (!LAppLication.mContext.isSetTime) {
        		//如果没有设置工作时间,是作为工作时间.
        		LAppLication.mContext.isPush=true;
        	}else {
				//比较时间
        		if (StringFormatUtil.checkTime(LAppLication.mContext.startTime, LAppLication.mContext.overTime)) {
        			//非工作时间.
        			LAppLication.mContext.isPush=false;
        		}else {
        			//工作时间
        			LAppLication.mContext.isPush=true;
				}
			}
        	// Only transitions act: true to false goes offline, and false to true re-registers the
        	// user and goes online.
        	if (isTemporary&&!LAppLication.mContext.isPush) {
        		//切换到离线状态
        		LAppLication.mContext.getLAppLication(false);
        		isTemporary=LAppLication.mContext.isPush;
        	}else if (!isTemporary&&LAppLication.mContext.isPush) {
        		//从非工作时间到了工作时间
        		LAppLication.getInstance().setUserInfo(Integer.parseInt(LAppLication.getUserInfo().getUserId()), LAppLication.getUserInfo().getCode());
        		LAppLication.mContext.getLAppLication(true);
        		isTemporary=LAppLication.mContext.isPush;
        	}else {
        		//未变化
        		num=2;
        	}
        	
        }  
	} 
}
