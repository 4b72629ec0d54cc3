/*
 * A ViewPager whose swiping is off until setNoSliding(false) is called. While noSliding is true,
 * both touch hooks return false, so the pager neither steals nor handles drags and its page
 * changes only through code.
 */
package com.norvarex.util.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 默认不可滑动的 ViewPager, setNoSliding(false) 打开滑动
 */
public class MyViewPager extends ViewPager {
	private boolean noSliding = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoSliding(boolean noSliding) {
		this.noSliding = noSliding;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !noSliding && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !noSliding && super.onTouchEvent(ev);
	}
}
