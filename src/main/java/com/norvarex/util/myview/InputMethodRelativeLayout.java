/*
 * A RelativeLayout that reports its height changes to one listener, so a screen can react when the
 * soft keyboard shrinks or restores the window; the flag passed is true when the new height is
 * smaller than the old one.
 */
package com.norvarex.util.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 能报告软键盘弹出和收起的 RelativeLayout (高度变小即键盘弹出)
 */
public class InputMethodRelativeLayout extends RelativeLayout {
	private OnSizeChangedListenner onSizeChangedListenner;

	public InputMethodRelativeLayout(Context context) {
		super(context);
	}

	public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListenner(OnSizeChangedListenner listenner) {
		this.onSizeChangedListenner = listenner;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 on the first layout, so that pass is not reported, and changes of width alone
		// are skipped too.
		if (onSizeChangedListenner != null && oldh != 0 && h != oldh) {
			onSizeChangedListenner.onSizeChange(h < oldh, w, h);
		}
	}

	public interface OnSizeChangedListenner {
		void onSizeChange(boolean flag, int w, int h);
	}
}
