/*
 * Flips an ImageView between two drawables at a fixed interval while started. A worker thread
 * toggles the volatile mState between the exchange and unexchange states and sleeps mInterval
 * milliseconds between flips. It posts each new state to a handler that invalidates the view, and
 * onDraw then picks the drawable for mState. onPause sets the default state, which ends the
 * worker, and onStart begins a new one. Both methods hold the view's monitor, and so does the
 * worker while it toggles.
 */
package com.norvarex.util.myview.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norvarex.merchant.R;

public class FlickerImageView extends ImageView {


    private static final int IMAGE_DEFAULT_STATE = 0;
    private static final int IMAGE_EXCHANGE_STATE = 1;
    private static final int IMAGE_UNEXCHANGE_STATE = 2;
    private ExchangeThread mThread;
    private Handler mHandler;
    private volatile int mState = -1;
    private int mFirstResId = -1;
    private int mSecondResId = -1;
    /**
     * Milliseconds between flips. It is read before each sleep, so setmInterval applies from the
     * next flip.
     */
    private int mInterval=400;

    public FlickerImageView(Context context) {
        super(context);
        this.init();
    }

    public FlickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public FlickerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }


    @SuppressLint("HandlerLeak")
    private void init() {
        mState = IMAGE_DEFAULT_STATE;
        mThread = new ExchangeThread();
        // The worker thread writes mState and also posts it here. This handler re-applies the
        // value unless mState is already DEFAULT, and calls invalidate on the thread that built the view.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                int state = msg.what;

                switch (state) {
                    case IMAGE_EXCHANGE_STATE:
                        if (mState != IMAGE_DEFAULT_STATE) {
                            mState = IMAGE_EXCHANGE_STATE;
                        }
                        break;
                    case IMAGE_UNEXCHANGE_STATE:
                        if (mState != IMAGE_DEFAULT_STATE) {
                            mState = IMAGE_UNEXCHANGE_STATE;
                        }
                        break;
                    case IMAGE_DEFAULT_STATE:
                        mState = IMAGE_DEFAULT_STATE;
                        break;
                }

                invalidate();
            }

        };

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The exchange state shows the first drawable and the unexchange state shows the second.
        // Until setResId runs, both ids are -1.
        if (mState != -1 && mState != IMAGE_DEFAULT_STATE) {

            if (IMAGE_EXCHANGE_STATE == mState) {
                setImageResource(mFirstResId);
            } else if (IMAGE_UNEXCHANGE_STATE == mState) {
                setImageResource(mSecondResId);
            }

        }
        // Both branches call invalidate, so each draw requests another.
        if (mState == IMAGE_DEFAULT_STATE) {
            setImageResource(mFirstResId);
            invalidate();
        } else {
            invalidate();
        }
    }


    /**
     *设置图片资源
     * @param firstImageResId
     * @param secondImageResId
     */
    public void setResId(int firstImageResId, int secondImageResId) {
        // Ids of 0 or below fall back to the launcher icon.
        if (firstImageResId <= 0) {
            mFirstResId = R.drawable.ic_launcher;
        } else {
            mFirstResId = firstImageResId;
        }

        if (secondImageResId <= 0) {
            mSecondResId = R.drawable.ic_launcher;
        } else {
            mSecondResId = secondImageResId;
        }
        invalidate();
    }
    /**
     *设置动画间隔时间
     */
    public void setmInterval(int mInterval) {
        this.mInterval = mInterval;
        invalidate();
    }

    public synchronized void onStart() {
        Thread.State state = mThread.getState();
        // Setting the exchange state before the thread starts lets the worker's first pass flip it
        // to unexchange instead of returning.
        mState = IMAGE_EXCHANGE_STATE;

        if (Thread.State.NEW == state) {
            mThread.start();
        }
        if (Thread.State.BLOCKED == state || Thread.State.WAITING == state) {
            if (mThread.isInterrupted()) {
                mThread.interrupt();
                mThread.notify();
            }
        }
        // A finished Thread cannot be started again, so a new ExchangeThread replaces it.
        if (Thread.State.TERMINATED == state) {
            mThread = null;
            mThread = new ExchangeThread();
            mThread.start();
        }
    }


    public synchronized void onPause() {
        // Does nothing when the worker is not running, so mState keeps its current value.
        if (mThread.isAlive()) {
            // The worker exits once it sees DEFAULT, which is set here before this message
            // is posted.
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
        // Sleeps the calling thread, which is the worker. An interrupt is printed and the loop
        // goes on.
        long sleepMillis = intervalTime;
        try {
            Thread.sleep(sleepMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }


    class ExchangeThread extends Thread {
        @Override
        public void run() {
            // When count reaches 99 it resets to 0 without flipping or sleeping, so the loop never
            // ends by itself. It leaves only through the return on the default state.
            for (int count = 0; count < 100; count++) {
                if (count == 99) {
                    count = 0;
                } else {
                    // Holding the view's monitor keeps a flip from interleaving with onStart or
                    // onPause, which are synchronized on the same object.
                    synchronized (FlickerImageView.this) {
                        if (mState == IMAGE_EXCHANGE_STATE) {
                            mState = IMAGE_UNEXCHANGE_STATE;
                        } else if (mState == IMAGE_UNEXCHANGE_STATE) {
                            mState = IMAGE_EXCHANGE_STATE;
                        } else if (mState == IMAGE_DEFAULT_STATE) {
                            return;
                        }

                        // The posted state is the one just written, so the handler applies the
                        // same value unless a pause has set the default state in the meantime.
                        Message msg = mHandler.obtainMessage();
                        msg.what = mState;
                        mHandler.sendMessage(msg);
                    }
                    intervalSleep(mInterval);

                }
            }
        }
    }
}
