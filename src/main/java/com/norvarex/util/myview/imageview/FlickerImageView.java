/*
 * Swaps between two drawable resources at a fixed interval to make the image flicker. A background
 * ExchangeThread flips mState between the exchange and unexchange states while holding the view's
 * lock, then posts the new state to mHandler. The handler runs on the thread that built the view
 * and calls invalidate, and onDraw then shows the first or second image for that state. onStart
 * starts the thread, or replaces it once it has finished, and enters the exchange state. onPause
 * sets the default state, which ends the thread's loop on its next pass and brings back the first
 * image.
 */
package com.norvarex.util.myview.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norvarex.merchant.R;

/**
 * 图片闪烁控件
 *  
 *
 */
public class FlickerImageView extends ImageView {

	private static final int IMAGE_DEFAULT_STATE = 0;
	private static final int IMAGE_EXCHANGE_STATE = 1;
	private static final int IMAGE_UNEXCHANGE_STATE = 2;

	/**
	 * Stays at -1 only until init sets the default state. It is volatile because the exchange
	 * thread and the UI thread both read and write it.
	 */
	private volatile int mState = -1;
	/**
	 * Both ids stay -1 until setResId is called, and onDraw passes them straight to
	 * setImageResource.
	 */
	private int mFirstResId = -1;
	private int mSecondResId = -1;

	private Handler mHandler;
	private ExchangeThread mThread;
	// 离开窗口时正在闪烁，回到窗口时继续
	private boolean resumeOnAttach;

	/**
	 * Milliseconds between flips, so with 400 each image shows for about 400 ms and a full
	 * two-image cycle takes about 800 ms.
	 */
	private int mInterval = 400;

	public FlickerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FlickerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FlickerImageView(Context context) {
		super(context);
		init();
	}

	@SuppressLint("HandlerLeak")
	private void init() {
		mState = IMAGE_DEFAULT_STATE;
		mThread = new ExchangeThread();
		// The no-argument Handler binds to the Looper of the constructing thread, so handleMessage
		// and invalidate run there rather than on ExchangeThread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int state = msg.what;

				switch (state) {
				case IMAGE_DEFAULT_STATE:
					mState = IMAGE_DEFAULT_STATE;
					break;
				case IMAGE_EXCHANGE_STATE:
					// Flip messages are dropped once the state is default, so a flip that was
					// queued just before onPause cannot restart the flicker.
					if (mState != IMAGE_DEFAULT_STATE)
						mState = IMAGE_EXCHANGE_STATE;
					break;
				case IMAGE_UNEXCHANGE_STATE:
					if (mState != IMAGE_DEFAULT_STATE)
						mState = IMAGE_UNEXCHANGE_STATE;
					break;
				default:
					break;
				}
				invalidate();
			}
		};
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mState != -1 && mState != IMAGE_DEFAULT_STATE) {
			if (IMAGE_EXCHANGE_STATE == mState) {
				setImageResource(mFirstResId);
			} else if (IMAGE_UNEXCHANGE_STATE == mState) {
				setImageResource(mSecondResId);
			}
		}
		if (mState == IMAGE_DEFAULT_STATE) {
			setImageResource(mFirstResId);
			invalidate();
		} else {
			invalidate();
		}
	}

	/**
	 * 设置图片资源
	 * 
	 * @param firstImageResId
	 * @param secondImageResId
	 */
	public void setResId(int firstImageResId, int secondImageResId) {
		// Any id of zero or less is replaced by the launcher icon, so onDraw never receives a
		// non-positive id from here.
		if (firstImageResId <= 0)
			mFirstResId = R.drawable.ic_launcher;
		else
			mFirstResId = firstImageResId;
		if (secondImageResId <= 0)
			mSecondResId = R.drawable.ic_launcher;
		else
			mSecondResId = secondImageResId;

		invalidate();
	}

	/**
	 * 设置间隔时间
	 * 
	 * @param mInterval
	 */
	public void setmInterval(int mInterval) {
		this.mInterval = mInterval;
		invalidate();
	}

	/**
	 * 触发图片置换
	 */
	public synchronized void onStart() {
		Thread.State state = mThread.getState();
		if (Thread.State.NEW == state) {
			mThread.start();
		}
		if (Thread.State.BLOCKED == state || Thread.State.WAITING == state) {
			if (mThread.isInterrupted()) {
				mThread.interrupt();
				mThread.notify();
			}
		}

		// A Java thread cannot be started twice, so a finished ExchangeThread is replaced by a
		// fresh one.
		if (Thread.State.TERMINATED == state) {
			mThread = null;
			mThread = new ExchangeThread();
			mThread.start();
		}
		// onStart and the thread's state check lock the same view, so a just-started thread cannot
		// read mState until this assignment is done.
		mState = IMAGE_EXCHANGE_STATE;
	}

	/**
	 * 暂停对象
	 */
	public synchronized void onPause() {
		// 线程存活时切回默认图片
		if (mThread.isAlive()) {
			
			mState = IMAGE_DEFAULT_STATE;
			Message msg = mHandler.obtainMessage();
			msg.what = IMAGE_DEFAULT_STATE;
			mHandler.sendMessage(msg);

			try {
				if (mThread.isInterrupted()) {
					mThread.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void intervalSleep(int intervalTime) {
		Thread.currentThread();
		try {
			Thread.sleep(intervalTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Flicker is resumed on reattach only if the thread was alive and not in the default
		// state.
		resumeOnAttach = mThread.isAlive() && mState != IMAGE_DEFAULT_STATE;
		onPause();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (resumeOnAttach) {
			resumeOnAttach = false;
			onStart();
		}
	}

	class ExchangeThread extends Thread {
		public void run() {
			// 计数到99时重置，线程一直运行到状态变为默认
			for (int i = 0; i < 100; i++) {
				if (i == 99) {
					i = 0;
					continue;
				}

				// The flip shares this view's lock with onStart and onPause, so a pause either
				// comes before the flip or after it, never during it.
				synchronized (FlickerImageView.this) {
					if (mState == IMAGE_EXCHANGE_STATE)
						mState = IMAGE_UNEXCHANGE_STATE;
					else if (mState == IMAGE_UNEXCHANGE_STATE)
						mState = IMAGE_EXCHANGE_STATE;
					else if(mState == IMAGE_DEFAULT_STATE)
						break;
				}

				Message msg = mHandler.obtainMessage();
				msg.what = mState;
				mHandler.sendMessage(msg);
				intervalSleep(mInterval);
			}
		}
	}
}
