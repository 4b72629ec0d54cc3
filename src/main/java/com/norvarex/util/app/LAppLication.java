/*
 * Application class that, when the process starts, sets up the image loader, the screen metrics, a
 * one-time snapshot of network state, the storage folders, the push quiet-time flags, and the push
 * receiver and socket settings. Most of this is published through static fields and getters. The
 * network flag and type are written only in onCreate in this class, so isNetWork and
 * getNetWorkType describe the state at launch unless other code updates the public fields. The
 * main-thread getters return null or -1 until onCreate has run.
 */
package com.norvarex.util.app;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.valvovia.LApplication;
import com.valvovia.LPushAction;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.norvarex.merchants.model.bean.UserInfoBean;
import com.norvarex.merchants.service.PushBroadCastReceiver;
import com.norvarex.util.helper.Contanls;
import com.norvarex.util.helper.FileUtil;
import com.norvarex.util.helper.MySharepreferences;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.imageload.ImageLoadUtils;

public class LAppLication extends LApplication {
	
	/**
	 * Assigned in onCreate; getInstance falls back to this field.
	 */
	public static LAppLication mContext;
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	public static DisplayMetrics metrics = null;
	public static boolean netWrokFlag = false;
	/**
	 * This starting value matches none of the cases in getNetWorkType, so it reports the "other"
	 * label until a network is seen.
	 */
	public static int netWrokType = -65670;
	
	
	private PushBroadCastReceiver mReceiver;
	public static int startTime = 0;
	public static int overTime = 0;
	public static boolean isSetTime = true;
	public static boolean isPush = true;

	/**
	 * One shared, mutable user record, read by screens such as the protocol activity to decide
	 * their flow.
	 */
	public static UserInfoBean infoBean = new UserInfoBean();

	public static UserInfoBean getUserInfo() {
		return infoBean;
	}
	
	private static ImageLoadUtils imageLoadUtils;

	public static ImageLoadUtils getImageLoadUtils() {
		return imageLoadUtils;
	}

	/**
	 * Forwards the flag to setLPushEnable from the base class.
	 */
	public void getLAppLication(boolean is) {
		setLPushEnable(is);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		//网络加载
		initImageLoader(getApplicationContext());
		imageLoadUtils= new ImageLoadUtils(getApplicationContext());
		mContext = this;
		mManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		metrics = new DisplayMetrics();
		mManager.getDefaultDisplay().getMetrics(metrics);

		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		info = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and that case also leaves the
		// flag false.
		if (info != null && info.isAvailable()) {
			netWrokFlag = true;
			netWrokType = info.getType();
			info.getType();
		} else {
			netWrokFlag = false;
		}

		// Folders are created only when external storage is mounted.
		if (hasSdcard()) {
			FileUtil.createFile(Contanls.DOWN_PATH);
			FileUtil.createFile(Contanls.IMG_PAHT);
			FileUtil.createFile(Contanls.VIDOE_PAHT);
			FileUtil.createFile(Contanls.VOICE_PAHT);
			FileUtil.createFile(Contanls.OTHER_PAHT);
			
		}
		
		
		
		
		try {
			// A stored "HH:mm" time loses its colon, so "22:30" becomes 2230. Any exception, such
			// as a missing or non-numeric value, falls back to 0.
			startTime = Integer.parseInt(MySharepreferences.getString(this, "username_filename", "message_push_start_time").replace(":", ""));
		} catch (Exception e) {
			startTime = 0;
		}
		try {
			overTime = Integer.parseInt(MySharepreferences.getString(this, "username_filename", "message_push_end_time").replace(":", ""));
		} catch (Exception e) {
			overTime = 0;
		}
		try {
			isSetTime = MySharepreferences.getBoolean(getApplicationContext(), "username_filename", "MESSAGE_PUSH_IS_SET_TIME", true);
		} catch (Exception e) {
			isSetTime = true;
		}
		// isPush is false only when the time setting is on and StringFormatUtil.checkTime returns
		// true for the start and end pair; every other case leaves it true.
		if(isSetTime) {
			if(StringFormatUtil.checkTime(startTime, overTime)) {
				isPush = false;
			} else {
				isPush = true;
			}
		} else {
			isPush = true;
		}
		mReceiver = new PushBroadCastReceiver();
		// The receiver is registered for socket messages on the application context, so it lives
		// as long as the process.
		IntentFilter filter = new IntentFilter(LPushAction.SOCKET_ON_MESSAGE);
		this.registerReceiver(mReceiver, filter);

		setLPushEnable(true);
		setAppType(3);
		setSocketIPInfo("push.merchant-service.example", "9501");
		openLogInfo(true);
		// Application.onCreate runs on the main thread, so this handler posts to the UI thread and
		// the stored thread and id identify it.
		mMainHander = new Handler();
		mMainThread = Thread.currentThread();
		mMainThreadId = android.os.Process.myTid();
	}

	/**
	 * Usually returns the instance from onCreate. An object created here has not been through
	 * onCreate and has no base context.
	 */
	public static LAppLication getInstance() {
		if (mContext == null)
			mContext = new LAppLication();
		return mContext;
	}


	/**
	 * 硬件ID
	 * 
	 * @return
	 */
	public String getDeviceId_2() {
		// TelephonyManager.getDeviceId requires the phone-state permission.
		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 获取Android系统版本信息
	 * 
	 * @return ex: 4.0
	 */
	public static String getSystemAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取android手机型号
	 */
	public static String getPhoneType() {
		return Build.MODEL;
	}

	/**
	 * 获取网络状态
	 * 
	 * @return
	 */
	public static boolean isNetWork() {
		return netWrokFlag;
	}

	/**
	 * 取网络类型：
	 * 
	 * @return
	 */
	public static String getNetWorkType() {

		// The label defaults to the "other" text for any type not listed below, including the
		// starting value.
		String type = "其他";
		switch (netWrokType) {
		case ConnectivityManager.TYPE_MOBILE:
			type = "移动网络";
			break;

		case ConnectivityManager.TYPE_WIFI:
			type = "Wifi";
			break;
		case ConnectivityManager.TYPE_BLUETOOTH:
			type = "蓝牙";
			break;

		default:
			break;
		}
		return type;
	}

	/**
	 * 判断SDCard是否存在
	 * 
	 * @return
	 */
	public static boolean hasSdcard() {

		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取SD卡的根目录
	 * 
	 * @return
	 */
	public static String getSDCardPath() {

		// Returns null when storage is not mounted, so callers must check the result.
		if (hasSdcard()) {
			return Environment.getExternalStorageDirectory().getPath();
		} else {
			return null;
		}
	}

	 /**
	  * The loader uses threads below normal priority and LIFO order, so the newest requests load
	  * first. It has a 50 MB disk cache with MD5 file names, and keeps one size per image in
	  * memory.
	  */
	 public static void initImageLoader(Context c) {  
	        // This configuration tuning is custom. You can tune every option, you may tune some of them,  
	        // or you can create default configuration by  
	        //  ImageLoaderConfiguration.createDefault(this);  
	        // method.  
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(  
	                c).threadPriority(Thread.NORM_PRIORITY - 2)  
	                .denyCacheImageMultipleSizesInMemory()  
	                .diskCacheFileNameGenerator(new Md5FileNameGenerator())  
	                .diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)  
	                .writeDebugLogs()  
	                .build();  
	        // Initialize ImageLoader with configuration.  
	        ImageLoader.getInstance().init(config);  
	    }  
	 
		private static Handler mMainHander;
		private static Thread mMainThread;
		/**
		 * Stays -1 until onCreate records the main thread id.
		 */
		private static int mMainThreadId = -1;
		private WindowManager mManager = null;

		public static Handler getMainHandler() {
			return mMainHander;
		}

		public static Thread getMainThread() {
			return mMainThread;
		}

		public static int getMainThreadId() {
			return mMainThreadId;
		}
	 
}
