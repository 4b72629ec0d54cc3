/*
 * Shows a floating overlay window with a toggle image and two text entries. The constructor
 * inflates the layout and wires the clicks. init must be called next: it installs the drag-or-tap
 * touch handler and adds the window. receiver counts incoming messages and starts the image's
 * onStart state. Each tap on the window uses up one count, and once none are left a tap calls
 * onPause.
 */
package com.norvarex.util.myview.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;

public class Spirit implements OnClickListener {

	private boolean news;

	/**
	 * Pending message count. receiver raises it and each window tap lowers it, but only while it
	 * is above zero, so it never goes negative.
	 */
	private int newsCount = 0;

	private Context mContext;

	private View spirit;

	private WindowManager mManager;

	private LayoutParams mParams;

	private LayoutInflater mInflater;

	private FlickerImageView mLeftOpen;

	private TextView mUser, mMeil;

	/**
	 * Makes sure onStart and onPause each run once per change rather than on every message or tap.
	 */
	private boolean isFlicker = false;

	/**
	 * Counts clicks on the toggle image and cycles 0, 1, 2, 0: the first click shows both entries,
	 * the second hides them and resets the count.
	 */
	int clickCount = 0;

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	public Spirit(Context context) {
		mContext = context;
		mManager = (WindowManager) mContext.getSystemService("window");
		mParams = new LayoutParams();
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

	/**
	 * 添加悬浮窗口：原地抬起视为点击，否则按位移拖动窗口
	 */
	@SuppressLint("ClickableViewAccessibility")
	@SuppressWarnings({ "deprecation" })
	public void init() {
		spirit.setOnTouchListener(new OnTouchListener() {
			float lastX;
			float lastY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				float x = event.getX();
				float y = event.getY();
				if (action == MotionEvent.ACTION_DOWN) {
					lastX = x;
					lastY = y;
				} else if (action == MotionEvent.ACTION_UP) {
					// Uses exact float equality, so any movement between down and up counts as a
					// drag. The window moves only on release, not while the finger moves.
					if (x == lastX && y == lastY) {
						spiritClick();
					} else {
						mParams.x += (int) (x - lastX);
						mParams.y += (int) (y - lastY);
						mManager.updateViewLayout(v, mParams);
					}
				}
				// Consuming every event, including ACTION_DOWN, is what lets the matching
				// ACTION_UP reach this handler.
				return true;
			}
		});
		mParams.type = LayoutParams.TYPE_PHONE;
		mParams.format = PixelFormat.RGBA_8888;
		mParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE// 窗口不获取焦点
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;// 窗口外的触摸事件传给后面的窗口
		mParams.width = LayoutParams.WRAP_CONTENT;
		mParams.height = LayoutParams.WRAP_CONTENT;
		mParams.x = mManager.getDefaultDisplay().getWidth();
		mParams.y = 50;
		mManager.addView(spirit, mParams);

	}

	private void spiritClick() {
		// Example: two receiver calls give a count of 2. Two taps bring it to 0 and the state
		// stays started. A third tap calls onPause.
		if (newsCount > 0) {
			newsCount--;
		} else {
			if (isFlicker) {
				mLeftOpen.onPause();
				isFlicker = false;
			}
		}
	}

	public void cancleSpirit() {
		// Removing only while the view is attached makes calls before init, or repeated calls, do
		// nothing.
		if (spirit.getParent() != null)
			mManager.removeView(spirit);
	}

	/**
	 * @param news
	 *            the news to set; 有新消息时开始闪烁
	 */
	private void setNews(boolean news) {
		this.news = news;
		if (this.news) {
			if (spirit != null) {
				if (!isFlicker) {
					mLeftOpen.onStart();
					isFlicker = true;
				}
			}
		}
	}

	public boolean isShowing() {
		return spirit.isShown();
	}

	public void receiver() {
		newsCount++;
		if (newsCount > 0) {
			setNews(true);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_open:
			clickCount++;
			if (clickCount == 1) {
				mUser.setVisibility(View.VISIBLE);
				mMeil.setVisibility(View.VISIBLE);
			} else if (clickCount == 2) {
				mUser.setVisibility(View.GONE);
				mMeil.setVisibility(View.GONE);
				clickCount = 0;
			}
			break;
		case R.id.user_core:
			Toast.makeText(mContext, "个人中心", Toast.LENGTH_LONG).show();
			break;
		case R.id.user_meil:
			Toast.makeText(mContext, "话题", Toast.LENGTH_LONG).show();
			break;
		}
	}
}
