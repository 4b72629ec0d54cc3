/*
 * Reports a pull-down gesture on a SiWebView. While the page is scrolled to the top, a downward
 * drag of more than 50 pixels is reported as it moves, and on release the listener learns whether
 * it passed 100. Touches still reach the web view afterwards.
 */
package com.norvarex.util.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyWebView extends SiWebView {

	private int startY = 0;
	private int moveDistance = 0;

	private ScrollTopListener listener;

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context) {
		super(context);
	}

	/**
	 * Must be set before the first touch, since moves and releases at the top call it.
	 */
	public void setOnScrollTopLinstener(ScrollTopListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			startY = (int) ev.getRawY();
			moveDistance = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			// Positive for a downward pull: down at 300 and now at 420 gives 120, which reports
			// 120 here and true on release.
			moveDistance = (int) (ev.getRawY() - startY);
			if(moveDistance>50&& getScrollY() == 0){
				listener.fingerMoveDistance(moveDistance);
			}
			break;

		case MotionEvent.ACTION_UP:
			if (getScrollY() == 0) {
				if (moveDistance > 100) { // 移动距离大于100
					listener.fingerUpListener(true);
				} else {
					listener.fingerUpListener(false);
				}
			}
			startY = 0;
			break;
		}

		return super.dispatchTouchEvent(ev);

	}

	public interface ScrollTopListener {
		public void fingerMoveDistance(int moveDistance);
		
		public void fingerUpListener(boolean flag);
	}

}
