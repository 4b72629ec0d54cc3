/*
 * Button that flips a boolean on each click, swaps its background drawable to match, and reports
 * the new state to an optional listener. The initial state comes from the first attribute of the
 * MyToggleButton styleable and defaults to false.
 */
package com.norvarex.util.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.norvarex.merchant.R;

/**
 * 开关控件
 */
public class MyToggleButton extends Button {
	private OnCheckedListener onCheckedListener;
	private boolean checked;
	public MyToggleButton(Context context) {
		this(context, null);
	}
	public MyToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public MyToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,R.styleable.MyToggleButton, defStyle, 0);
		int n = typedArray.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = typedArray.getIndex(i);
			switch (attr) {
			case 0:	// 初始开关状态
				checked = typedArray.getBoolean(attr, false);
				break;
			}
		}
		typedArray.recycle();
		// setBackground is overridable and runs here, so a subclass's override takes effect before
		// that subclass's constructor body runs.
		setBackground(checked);
		// Setting another OnClickListener on this button replaces this one and stops the toggling.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checked = !checked;
				// The state is flipped before the listener runs, so the listener receives the new
				// value.
				if (onCheckedListener != null) {
					onCheckedListener.onCheckedListener(checked);
				}
				setBackground(checked);
			}
		});
	}
	/**
	 * 设置切换事件回调
	 * @param onCheckedListener OnCheckedListener
	 */
	public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
		this.onCheckedListener = onCheckedListener;
	}
	/**
	 * 获取开关状态
	 * @return true开 false关
	 */
	public boolean isChecked(){
		return checked;
	}
	/**
	 * 设置开关状态
	 * @param checked true开 false关
	 */
	public void setChecked(boolean checked){
		// Unlike a click, this does not call the listener.
		this.checked = checked;
		setBackground(checked);
	}
	/**
	 * 设置背景图
	 * @param checked true开 false关
	 */
	protected void setBackground(boolean checked){
		if(checked){
			setBackgroundResource(R.drawable.guanli_open);
		}else{
			setBackgroundResource(R.drawable.guanli_cloos);
		}
	}
	/**
	 * 切换监听
	 */
	public interface OnCheckedListener {  
        void onCheckedListener(boolean checked);  
    } 
}
