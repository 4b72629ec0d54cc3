/*
 * Sets up a WebView for in-app pages. init applies JavaScript, zoom, plugin, geolocation,
 * encoding, cache and file-access settings from the fields, then installs a WebViewClient. That
 * client keeps links inside the view except tel: and sms: links, which go to the phone and
 * messaging apps. It also shows a progress dialog while a page loads and toasts load errors. The
 * back key walks the page history, and destroy tries to free memory before the usual teardown.
 */
package com.norvarex.util.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norvarex.util.http.ProgressUtil;

import java.lang.reflect.Method;

public class SiWebView extends WebView {

	private Context mContext;

	private boolean zoomEnable = true;// 是否可以缩放
	private boolean multipleWindowsEnable = false;// 是否多窗口
	private WebSettings.PluginState pluginState = WebSettings.PluginState.ON;// /启用插件支持(如flash)
	private boolean GeolocationEnabled = true;// 支持地理位置

	private boolean show = true;// 弹窗

	private WebSettings mWebSetting;// 设置

	private int cacheMode = WebSettings.LOAD_NORMAL;// 缓存
	private ProgressUtil progress = null;

	private boolean openCache = false;

	private boolean domCache = false;

	public SiWebView(Context context) {
		super(context);
		init(context);
	}

	public SiWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SiWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(Context context) {
		mContext = context;

		progress = new ProgressUtil(mContext);

		requestFocusFromTouch();
		setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		mWebSetting = getSettings();
		mWebSetting.setJavaScriptEnabled(true);// 支持JS
		mWebSetting.setSupportZoom(zoomEnable);// 支持缩放
		mWebSetting.setSupportMultipleWindows(multipleWindowsEnable);// 多窗口
		mWebSetting.setPluginState(pluginState);// /启用插件支持(如flash)
		mWebSetting.setGeolocationEnabled(GeolocationEnabled);// 启用地理定位
		mWebSetting.setDefaultTextEncodingName("UTF-8"); // 设置编码
		mWebSetting.setCacheMode(cacheMode); // 缓存
		mWebSetting.setRenderPriority(WebSettings.RenderPriority.NORMAL);
		mWebSetting.setAllowFileAccess(true);// 允许访问文件
		// The two file-URL access setters exist only from Jelly Bean, so older versions skip them;
		// plain file access stays allowed either way.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mWebSetting.setAllowFileAccessFromFileURLs(false);
			mWebSetting.setAllowUniversalAccessFromFileURLs(false);
		}

		mWebSetting.setLoadsImagesAutomatically(true);// 自动加载图片

		// Both caches follow the field defaults here, which are off; setOpenCache can turn the app
		// cache on later.
		mWebSetting.setAppCacheEnabled(openCache);
		mWebSetting.setDomStorageEnabled(domCache); // 启用dom存储

		setWebViewClientListener();
	}

	/*
	 * 是否打开缓存
	 */
	public void setOpenCache(boolean openCache) {
		this.openCache = openCache;

		// Only enabling does work here: the cache is stored in the application's cache directory,
		// while passing false just stores the flag.
		if (this.openCache) {
			mWebSetting.setAppCacheEnabled(openCache);

			String appCachePath = mContext.getApplicationContext()
					.getCacheDir().getAbsolutePath();
			mWebSetting.setAppCachePath(appCachePath); // 设置缓存保存路径
		}

	}

	public void setDomCache(boolean domCache) {
		this.domCache = domCache;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public void setWebViewClientListener() {

		setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) { // 拨打电话
					// ACTION_CALL starts the call directly instead of opening the dialer.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse(url));
					mContext.startActivity(intent);
				} else if (url.startsWith("sms:")) { // 短信
					// The number is the text between the first and second colon, so sms:12345
					// becomes smsto:12345, sent with an empty message body.
					Uri uri = Uri.parse("smsto:" + url.split(":", -1)[1]);
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					i.putExtra("sms_body", "");
					mContext.startActivity(i);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				Toast.makeText(mContext,
						description + "\n" + failingUrl,
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Only pages started while show is true get the dialog; onPageFinished dismisses
				// it whenever it is showing.
				if (show)
					progress.show("正在加载数据...");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (progress.isShowing())
					progress.dismiss();
			}

		});

	}

	interface WebLoadJavaScriptListener {
		public void service(String... str);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// With no history, false is returned so the key stays unhandled here.
		if (canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return false;
	}

	@Override
	public void destroy() {
		try {
			// freeMemory is looked up by reflection on the runtime class. If that fails,
			// super.destroy() still runs, since it is outside the try.
			Class<?> localClass = super.getClass();
			Method localMethod = localClass.getMethod("freeMemory");
			localMethod.invoke(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.destroy();
	}

	public void setZoomEnable(boolean zoomEnable) {
		this.zoomEnable = zoomEnable;
	}

	public void setMultipleWindowsEnable(boolean multipleWindowsEnable) {
		this.multipleWindowsEnable = multipleWindowsEnable;
	}

	public void setPluginState(WebSettings.PluginState pliginState) {
		this.pluginState = pliginState;
	}

	public void setGeolocationEnabled(boolean geolocationEnabled) {
		GeolocationEnabled = geolocationEnabled;
	}

	public void setCacheMode(int cacheMode) {
		this.cacheMode = cacheMode;
		if (!this.openCache) {
		}
	}

}
