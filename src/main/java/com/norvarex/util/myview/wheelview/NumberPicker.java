/*
 * Wraps the platform NumberPicker to give its value as text and to report value changes with this
 * subclass as the picker.
 */
package com.norvarex.util.myview.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 系统NumberPicker, 加上 getText() 和以本类为参数的值变化监听
 */
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 当前显示的数字, 如 "8"
	 */
	public String getText() {
		return String.valueOf(getValue());
	}

	/**
	 * Replaces any earlier listener and forwards each change with NumberPicker.this, so the
	 * listener gets the subclass with getText; the listener must not be null, because the wrapper
	 * calls it directly.
	 */
	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}

	public interface OnValueChangeListener {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}
}
