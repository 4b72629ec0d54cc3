/*
 * Watches touches on a ScrollView to report a drag past its bottom. Each gesture records where the
 * finger went down and measures how far it has moved up. Once the content is scrolled to its end,
 * the listener is called during the move and again on release. Every event is still passed on to
 * the ScrollView, so normal scrolling continues.
 */
package com.norvarex.util.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class BottomScrollView extends ScrollView {

	private int startY = 0;
	private int moveDistance = 0;

	private OnScrollToBottomListener onScrollToBottom;

	private LinearLayout layout;

	public BottomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomScrollView(Context context) {
		super(context);
	}

	/**
	 * Both arguments must be set before the first move, since each move and release reads the
	 * layout's height and calls the listener.
	 */
	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener,
			LinearLayout layout) {
		this.layout = layout;
		onScrollToBottom = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			startY = (int) ev.getRawY();
			moveDistance = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves up: down at 900 and now at 820 gives 80, which passes
			// the 50 threshold below.
			moveDistance = (int) (startY - ev.getRawY());

			Log.e("moveDistance", moveDistance + "  " + layout.getHeight() + " "
					+ getScrollY() + getHeight());

			// The bottom is reached when scroll offset plus view height covers the layout, e.g.
			// 1200 + 800 >= 2000.
			if (getScrollY() + getHeight() >= layout.getHeight()) { // 滑动到底部
				if (moveDistance > 50) { // 移动距离大于50
					onScrollToBottom.onScrollBottomListener(moveDistance);
				}

			}
			break;

		case MotionEvent.ACTION_UP:

			if (getScrollY() + getHeight() >= layout.getHeight()) { // 滑动到底部
				// moveDistance still holds the last move's value here and is only reset on the
				// next press.
				if (moveDistance > 100) { // 移动距离大于100
					onScrollToBottom.FingerUpLinstener(true);
				}else{
					onScrollToBottom.FingerUpLinstener(false);
				}
			}
			Log.e("up", moveDistance + "");
			startY = 0;

			break;
		}

		return super.dispatchTouchEvent(ev);

	}

	public interface OnScrollToBottomListener {
		public void onScrollBottomListener(int count);

		public void FingerUpLinstener(boolean flag);
	}

}
