/*
 * Sets up a WebView for in-app pages. init applies JavaScript, zoom, geolocation, file access and
 * cache settings once, from the field defaults. A WebViewClient sends tel and sms links to system
 * intents and loads other links in place. A progress dialog appears when a page starts, if show is
 * true, and closes when it finishes. The back key walks the page history, and destroy frees memory
 * through a reflective call before the normal teardown.
 */
package com.norvarex.util.myview.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norvarex.util.http.ProgressUtil;

import java.lang.reflect.Method;

public class LWebView extends WebView {
	private Context mContext;
	
	private WebSettings mWebSetting;
	/**
	 * init reads these flags during construction. The setters below only store them.
	 */
	private boolean zoomEnable = true;// 允许放大缩小
	private boolean multipleWindowsEnable = false;// 是否允许多窗口 启动窗口一般为false，即单窗口
	private WebSettings.PluginState pluginState = WebSettings.PluginState.ON;// 支持插件
	private boolean GeolocationEnabled = true;// 启用地理定位
	private boolean show = true;// 显示对话框
	private int cacheMode = WebSettings.LOAD_NORMAL;// 缓存模式
	private ProgressUtil  progress = null;
	private boolean openCache = false;//是否开启缓存
	private boolean domCache = false;//是否开启domCache
	
	
	public LWebView(final Context context) {
		super(context);
		this.init(context);
		
	}

	public LWebView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.init(context);
		
	}

	public LWebView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.init(context);
		
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void init(final Context context) {
		mContext = context;	
		progress = new ProgressUtil(mContext);
		this.requestFocusFromTouch();// 通过点击来主动获取焦点
		this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// 设置滚动条样式
		mWebSetting = this.getSettings();
		mWebSetting.setJavaScriptEnabled(true);// js可用
		mWebSetting.setSupportZoom(zoomEnable);// 是否可以缩放
		mWebSetting.setSupportMultipleWindows(multipleWindowsEnable);// 是否支持多窗口
		mWebSetting.setPluginState(pluginState);// 插件是否支持
		mWebSetting.setGeolocationEnabled(GeolocationEnabled);// 启用地理定位，即允许webView获取设备的位置（例如GPS，IP地址），通过该方法可以让地理定位的是否可用
		mWebSetting.setDefaultTextEncodingName("UTF-8");// 设置好默认的编码格式
		mWebSetting.setCacheMode(cacheMode);// 设置缓存模式
		mWebSetting.setRenderPriority(WebSettings.RenderPriority.NORMAL);// 设置WebView的渲染优先级，NORMAL是默认选项
		mWebSetting.setAllowFileAccess(true);// 设置支持文件访问
		mWebSetting.setLoadsImagesAutomatically(true);// 自动加载图片
		mWebSetting.setAppCacheEnabled(openCache);//APP缓存，默认不开启
		mWebSetting.setDomStorageEnabled(domCache);//domCache，默认不开启
		// 设置WebViewClient
		setWebViewClientListener();//调用listener
	}
	
	/**
	 * 设置是否开启缓存
	 * @param openCache
	 */
	public void setOpenCache(boolean openCache) {
		// Only true changes the settings: it enables the app cache and points it at the
		// application's cache directory. false stores the flag without touching the settings.
		this.openCache = openCache;
		if (openCache) {
			mWebSetting.setAppCacheEnabled(openCache);
			String appCachePath  = mContext.getApplicationContext().getCacheDir().getAbsolutePath();
			mWebSetting.setAppCachePath(appCachePath);
		}
		
	}
	/**
	 * 
	 * @param domCache :设置是否支持domCache
	 */
	public void setDomCache(boolean domCache) {
		// Stores the flag only. setDomStorageEnabled already ran in init with the value this field
		// held at construction.
		this.domCache = domCache;
	}
	/**
	 * 设置是否显示web加载对话框
	 * 
	 * @param show
	 *            true为显示对话框，反之不显示
	 */
	public void setShow(boolean show) {
		this.show = show;
	}

	public void setWebViewClientListener() {
		this.setWebViewClient(new WebViewClient() {
			// 重写此方法才能够处理在别的链接中的页面
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel links open the dialer with the number filled in instead of loading in the
				// page.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					mContext.startActivity(intent);
				} else if (url.startsWith("sms:")) {
					// The text after the first colon becomes the smsto target: sms:123 becomes
					// smsto:123, and sms:123:x keeps only 123.
					Uri uri = Uri.parse("smsto:" + url.split(":", -1)[1]);
					Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
					sendIntent.putExtra("sms_body", "");
					mContext.startActivity(sendIntent);
				} else {
					// Every other URL loads in this same view. Returning true below tells the
					// WebView that the link has been handled.
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The error description and the failing URL are shown together in a long toast.
				Toast.makeText(mContext, description + "\n" + failingUrl,
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (show) {
					progress.show("正在加载数据...");
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Dismissed whenever it is showing, whatever the value of show.
				if (progress.isShowing()) {
					progress.dismiss();
				}
			}
		});
	}
	  @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// webview能回退的时候就回退，不能回退就不处理
			if (this.canGoBack()&&keyCode == KeyEvent.KEYCODE_BACK) {
				this.goBack();
				return true;
			}
			return false;
		}
	  
	  @Override
		public void destroy() {
			// Calls freeMemory by reflection. If the lookup or the call throws, super.destroy()
			// still runs.
			try {
				@SuppressWarnings("rawtypes")
				Class localClass = super.getClass();
				@SuppressWarnings("unchecked")
				Method localMethod = localClass.getMethod("freeMemory");
				localMethod.invoke(this);
			} catch (Exception localException) {
				localException.printStackTrace();
			}
			super.destroy();
		}
		interface WebLoadJavaScriptListener{
			public void service(String... Url) ;
		}
		/**
		 * 是否支持放大缩小
		 * 
		 * @param zoomEnable
		 *            ,true可以支持，反之不支持
		 */
		public void setZoomEnable(boolean zoomEnable) {
			this.zoomEnable = zoomEnable;
		}

		/**
		 * 设置是否多窗口支持
		 * 
		 * @param multipleWindowsEnable
		 *            ,默认是关闭的false
		 */
		public void setMultipleWindowsEnable(boolean multipleWindowsEnable) {
			this.multipleWindowsEnable = multipleWindowsEnable;
		}

		/**
		 * 是否支持插件
		 * 
		 * @param pliginState
		 *            :
		 */
		public void setPluginState(WebSettings.PluginState pliginState) {
			this.pluginState = pliginState;
		}

		/**
		 * 是否支持地理定位
		 * 
		 * @param geolocationEnabled
		 *            true为支持地理定位，反之不支持
		 */
		public void setGeolocationEnabled(boolean geolocationEnabled) {
			this.GeolocationEnabled = geolocationEnabled;
		}
		/**
		 * 设置缓存模式
		 * 
		 * @param cacherMode 
		 */
		public void setCacheMode(int cacherMode) {
			this.cacheMode = cacherMode;
			if (cacheMode==WebSettings.LOAD_NO_CACHE||!openCache) {
			}
		}
	
}
