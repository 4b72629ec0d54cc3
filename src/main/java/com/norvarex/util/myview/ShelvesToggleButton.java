/*
 * Toggle button variant that shows the shelves_on or shelves_off drawables instead of the
 * parent's; click handling and state stay in MyToggleButton.
 */
package com.norvarex.util.myview;

import android.content.Context;
import android.util.AttributeSet;

import com.norvarex.merchant.R;

/**
 * 上架/下架 开关按钮
 */
public class ShelvesToggleButton extends MyToggleButton {
	public ShelvesToggleButton(Context context) {
		super(context);
	}
	public ShelvesToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public ShelvesToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void setBackground(boolean checked) {
		// The parent sets its own drawable first, and the call below replaces it.
		super.setBackground(checked);
		if(checked){
			setBackgroundResource(R.drawable.shelves_on);
		}else{
			setBackgroundResource(R.drawable.shelves_off);
		}
	}
}
