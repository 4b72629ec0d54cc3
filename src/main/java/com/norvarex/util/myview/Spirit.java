/*
 * Manages a floating window over other apps with a toggle icon and two menu entries. The
 * constructor inflates the view and wires up clicks. init must then be called to add a drag
 * handler and attach the window, and cancleSpirit detaches it. receiver counts incoming notices
 * and starts the icon flickering, while taps on the window count them down and stop the flicker
 * once none remain.
 */
package com.norvarex.util.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.util.myview.imageview.FlickerImageView;

public class Spirit implements OnClickListener {

	private boolean news;// 是否有消息
	private int newsCount = 0;// 有多少新消息
	private boolean isFlicker = false;// 是否正在闪烁
	
	private Context mContext;

	private WindowManager mManager;
	private WindowManager.LayoutParams mParams;
	private LayoutInflater mInflater;// 浮动窗口

	private View spirit;
	private FlickerImageView mLeftOpen;
	private TextView mUser, mMeil;
	
	/**
	 * Cycles 1, 2, then back to 0: the first left_open click shows both menu entries, and the
	 * second hides them.
	 */
	int clickCount = 0;//计数


	@SuppressLint("InflateParams")
	public Spirit(Context context) {
		mContext = context;
		mManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mParams = new WindowManager.LayoutParams();
		mInflater = LayoutInflater.from(mContext);

		spirit = mInflater.inflate(R.layout.view_spirit_window, null);

		mUser = (TextView) spirit.findViewById(R.id.user_core);
		mMeil = (TextView) spirit.findViewById(R.id.user_meil);
		mLeftOpen = (FlickerImageView) spirit.findViewById(R.id.left_open);

		mUser.setOnClickListener(this);
		mMeil.setOnClickListener(this);
		mLeftOpen.setOnClickListener(this);

		mLeftOpen.setResId(R.drawable.left_open, R.drawable.left_open);
	}

	@SuppressLint("ClickableViewAccessibility")
	public void init() {
		spirit.setOnTouchListener(new View.OnTouchListener() {
			float lastX;
			float lastY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Coordinates are relative to the view, and a release at exactly the press point
				// counts as a tap. Any other release moves the window by the difference, e.g.
				// pressing at 20 and releasing at 35 shifts x by 15.
				float x = event.getX();
				float y = event.getY();
				if (action == MotionEvent.ACTION_DOWN) {
					lastX = x;
					lastY = y;
				} else if (action == MotionEvent.ACTION_UP) {
					if (x == lastX && y == lastY) {
						spiritClick();
					} else {
						mParams.x += (int) (x - lastX);
						mParams.y += (int) (y - lastY);
						mManager.updateViewLayout(v, mParams);
					}
				}
				return true;
			}
		});

		mParams.type = LayoutParams.TYPE_PHONE;
		mParams.format = PixelFormat.RGBA_8888;
		mParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE;
		mParams.width = LayoutParams.WRAP_CONTENT;
		mParams.height = LayoutParams.WRAP_CONTENT;
		// Starts at the display's width on x and 50 pixels down, with the window sized to the
		// inflated view.
		mParams.x = mManager.getDefaultDisplay().getWidth();
		mParams.y = 50;
		mManager.addView(spirit, mParams);
	}

	private void spiritClick() {
		// Each tap first uses up one pending notice, and the flicker stops only on a tap when the
		// count is already zero, e.g. after two notices the third tap stops it.
		if (newsCount > 0) {
			newsCount--;
		} else if (isFlicker) {
			mLeftOpen.onPause();
			isFlicker = false;
		}
	}

	public void cancleSpirit() {
		// Removing only when the view has a parent skips a window that was never added or is
		// already removed.
		if (spirit.getParent() != null) {
			mManager.removeView(spirit);
		}
	}

	private void setNews(boolean news) {
		this.news = news;
		// isFlicker keeps repeated notices from restarting a flicker that is already running.
		if (this.news && spirit != null && !isFlicker) {
			mLeftOpen.onStart();
			isFlicker = true;
		}
	}

	public boolean isShowing() {
		return spirit.isShown();
	}

	public void receiver() {// 接收通知
		newsCount++;
		if (newsCount > 0) {
			setNews(true);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_open:// 展开关闭
			clickCount++;
			if(clickCount == 1){
				mUser.setVisibility(View.VISIBLE);
				mMeil.setVisibility(View.VISIBLE);
			}else if (clickCount == 2){
				mUser.setVisibility(View.GONE);
				mMeil.setVisibility(View.GONE);
				clickCount = 0;
			}
			break;
		case R.id.user_core:// 个人中心
			Toast.makeText(mContext, "个人中心",Toast.LENGTH_LONG).show();
			break;
		case R.id.user_meil:// 话题
			Toast.makeText(mContext, "话题",Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
