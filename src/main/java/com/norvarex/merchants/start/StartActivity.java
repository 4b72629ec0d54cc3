/*
 * Shows a full-screen splash image for two seconds, then opens WelcomeActivity on the first run or
 * LoginActivity afterwards, and closes itself. While it waits, it asks CommInterface to refresh
 * the city cache from the stored stamp. The handler reacts to message 100 by refreshing the
 * business cache in the same way.
 */
package com.norvarex.merchants.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.util.helper.MySharepreferences;
import com.norvarex.util.screen.BitmapUtil;

/** 
 * 
 * 启动页面
 */
public class StartActivity extends BaseActivity {
	private ImageView imageView; // 首页
	private CommInterface commInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_start_start);
		imageView = (ImageView) findViewById(R.id.iv_welcome);
		try {
			// A failure to decode the welcome image is only logged, leaving the screen without it.
			imageView.setImageBitmap(BitmapUtil.readBitMap(context, R.drawable.welcome));
		} catch (Exception e) {
			e.printStackTrace();
		}

		commInterface = new CommInterface(context);
		commInterface.getCity(MySharepreferences.getString(context, "cityCache",
				"city", "2014-12-23 11:08:46"), handler);

		new Thread() {
			@Override
			public void run() {
				try {
					// The wait runs on a plain thread so the UI thread stays free; the first-start
					// flag defaults to true, so an app with no stored flag goes to the welcome
					// pages.
					Thread.currentThread().sleep(2 * 1000);
					if (MySharepreferences.getBoolean(context,
							"first_start_app_filename",
							"first_start_app_key", true)) {
						startActivity(new Intent(context, WelcomeActivity.class));
						overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
					} else {
						startActivity(new Intent(context, LoginActivity.class));
						overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
					}
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				commInterface.getBusinessUpdate(MySharepreferences.getString(context, "cityCache",
								"business", "2014-11-27 14:03:47"));
			}
		}
	};

	@Override
	public void onClick(View v) {
	}

	@Override
	public void isAvailable() {
	}
}
