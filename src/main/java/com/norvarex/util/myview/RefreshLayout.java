/*
 * A LinearLayout that adds nothing of its own and only passes the context and attributes on to its
 * parent.
 */
package com.norvarex.util.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 刷新布局(只在 OrderHistoryActivity 里声明, 未使用)
 */
public class RefreshLayout extends LinearLayout {

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
