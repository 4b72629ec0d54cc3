/*
 * Base screen that keeps a static registry of live screens, tracks which one is in the foreground,
 * and routes network availability changes to it. onCreate registers the screen and builds one
 * shared network watcher on first use. onResume marks the screen as foreground, and onStop clears
 * that mark and unregisters it. The finishAll methods close every registered screen, optionally
 * sparing one.
 */
package com.norvarex.merchants.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.norvarex.util.dialog.DialogView;
import com.norvarex.util.helper.Contanls;
import com.norvarex.util.http.NetWorkState;
import com.norvarex.util.http.NetWrokisAvailableListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener, Contanls {
	
	/**
	 * Set in onResume and cleared in onStop, so it is null while no screen is in front; network
	 * callbacks and getForegroundActivity both read it.
	 */
	private static BaseActivity activity;
	
	private static NetWorkState netWorkState;
	protected Context context;

	public static ArrayList<BaseActivity> mActivitys = new ArrayList<BaseActivity>();

	/** 网络连接是否发送变化 */
	protected boolean netWorkChangedFlag = false;
	protected DialogView dialogView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = BaseActivity.this;
		dialogView = new DialogView(BaseActivity.this);

		mActivitys.add(this);

		// Built once per process with the application context, so it does not keep this screen
		// alive. Its listener reads the current foreground screen at callback time, not the screen
		// that created it.
		if (netWorkState == null) {
			netWorkState = new NetWorkState(getApplicationContext());
			netWorkState
					.setNetWrokisAvailableListener(new NetWrokisAvailableListener() {
						@Override
						public void isUnAvailable() {
							if (activity != null) {
								activity.isUnAvailable();
							}
						}

						@Override
						public void isAvailable() {
							if (activity != null) {
								activity.isAvailable();
							}
						}
					});
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Adds again on resume only if not already listed, so each activity is listed at most once.
		if (!mActivitys.contains(this)) {
			mActivitys.add(this);
		}
		activity=this;
	}

	// 销毁所有Activity
	public static void finishAll() {
		List<BaseActivity> copy;
		// Iterating over a copy keeps the loop unaffected if the list changes while screens
		// finish.
		synchronized (mActivitys) {
			copy = new ArrayList<BaseActivity>(mActivitys);
		}
		for (BaseActivity activity : copy) {
			if (activity != null) {
				activity.finish();
			}
		}
	}
	
	// 除了指定Activity销毁所有Activity
	public static void finishAll(BaseActivity except) {
		List<BaseActivity> copy;
		synchronized (mActivitys) {
			copy = new ArrayList<BaseActivity>(mActivitys);
		}
		for (BaseActivity activity : copy) {
			if (activity != null && activity != except) {
				activity.finish();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cleared on stop only if this screen is still the foreground one.
		if (activity == this) {
			activity = null;
		}
		// Once removed here, a stopped screen is skipped by finishAll until it resumes and is
		// listed again.
		mActivitys.remove(this);
	}

	public void isUnAvailable() {
		
		Toast.makeText(BaseActivity.this, "无法连接到服务器,请检查网络", Toast.LENGTH_LONG).show();
	}

	public abstract void isAvailable();


	/**
	 * 获取前台Activity对象
	 */
	public static BaseActivity getForegroundActivity() {
		return activity;
	}


}
