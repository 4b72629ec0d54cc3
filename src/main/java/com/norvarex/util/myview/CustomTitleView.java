/*
 * Custom view that draws one line of title text and fits it to the width the parent allows. The
 * constructor reads the text, color and size from XML, and onMeasure stores the allowed width in
 * contentWidth. Each onDraw passes the current text through changeSize, which lowers the size one
 * pixel at a time and, below a floor, truncates the text through resetTextString.
 */
package com.norvarex.util.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.norvarex.merchant.R;

/**
 * 自定义title
 */
public class CustomTitleView extends View {
	private String mTitleText;
	private int mTitleTextColor;
	private int mTitleTextSize;
	private Paint mPaint;
	private Rect mBound;
	private boolean isOnDraw = false;	//是否绘制完成
	private String newTextString = "";	//新的字符串
	private int MINTEXTSIZE = 14;	//最小文字大小
	private int paintSize;	//画笔文字大小
	private int contentWidth;		//view的宽度
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	public CustomTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//获取自定义的样式
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,R.styleable.CustomTitleView, defStyle, 0);
		int n = typedArray.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = typedArray.getIndex(i);
			// getIndex returns the position within the CustomTitleView styleable, so cases 0 to 2
			// follow the order of its declared attributes.
			switch (attr) {
			case 0:	// 标题文字
				mTitleText = typedArray.getString(attr);
				newTextString = mTitleText;
				break;
			case 1:	// 标题颜色
				// 默认颜色设置为黑色
				mTitleTextColor = typedArray.getColor(attr, Color.BLACK);
				break;
			case 2:	// 标题文字大小
				// 默认设置为16sp，TypeValue也可以把sp转化为px
				mTitleTextSize = typedArray.getDimensionPixelSize(attr,
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_SP, 16,
								getResources().getDisplayMetrics()));
				break;
			}
		}
		typedArray.recycle();
		// 获得绘制文本的宽和高
		mPaint = new Paint();
		mPaint.setTextSize(mTitleTextSize);
		mBound = new Rect();
		mPaint.getTextBounds(mTitleText, 0, mTitleText.length(), mBound);
	}
	public CustomTitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public CustomTitleView(Context context) {
		this(context, null);
	}
	//测量
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Under AT_MOST the view wraps its text bounds plus padding, and any other mode except
		// EXACTLY leaves the size at 0. mBound is shared with changeSize, so after a draw it holds
		// the last fitted text's bounds.
		switch (widthMode) {
		case MeasureSpec.AT_MOST:
			width = getPaddingLeft() + getPaddingRight() + mBound.width();
			contentWidth= widthSize;
			break;
		case MeasureSpec.EXACTLY:
			width = widthSize;
			// contentWidth is the width the parent allows, under both AT_MOST and EXACTLY.
			contentWidth= widthSize;
			break;
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		switch (heightMode) {
		case MeasureSpec.AT_MOST:
			height = getPaddingTop() + getPaddingBottom() + mBound.height();
			break;
		case MeasureSpec.EXACTLY:
			height = heightSize;
			break;
		}

		setMeasuredDimension(width, height);
	}
	//绘图
	protected void onDraw(Canvas canvas) {
		
		// Refits from mTitleTextSize on every draw. The result is kept local, so every draw
		// starts from the full newTextString.
		String drawString = changeSize(newTextString);
		mPaint.setColor(Color.TRANSPARENT);
		canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), mPaint);
		
		mPaint.setColor(mTitleTextColor);
		
		// The baseline sits half the fitted text height below the vertical center, using the
		// mBound that changeSize last measured.
		canvas.drawText(drawString, getPaddingLeft(),
				getHeight() / 2 + mBound.height() / 2, mPaint);
		
		isOnDraw = true;
	}
	/**
	 * 字符串的改变
	 * @param changeString 需要改变的字符串
	 */
	private String changeSize(String changeString){
		if(null != changeString){
			// Each fit starts from the XML size, so an earlier shrink does not carry over. The
			// loop stops once text width plus twice the left padding plus 5 fits: with padding 10
			// and contentWidth 300, the text may be at most 275 px wide.
			paintSize = mTitleTextSize;
			mPaint.setTextSize(paintSize);
			mPaint.getTextBounds(changeString, 0, changeString.length(), mBound);
			while (mBound.width()+getPaddingLeft()*2+5 > contentWidth){
				paintSize --;
				// Here the paint keeps the last size it was given, which is 14 or the XML size if
				// that was already smaller, and the string is cut instead.
				if(paintSize<MINTEXTSIZE){
					changeString = resetTextString(changeString);
					break;
				}
				mPaint.setTextSize(paintSize);
				mPaint.getTextBounds(changeString, 0, changeString.length(),
						mBound);
			}
			return changeString;
		}
		return "";
	}
	/**
	 * 当前设置的宽度小于字体需要的宽度，截断字符串末尾并追加".."
	 */
	private String resetTextString(String resetString){
		String resetStr = resetString;
		// Each pass drops one more trailing character, so "ABCDEF" tries "ABCDE..", then "ABCD..",
		// and so on. The fit must be strictly below contentWidth, and if nothing fits the result
		// is just "..".
		for (int i = 1; i <= resetString.length(); i++) {
			resetStr = resetString.substring(0, resetString.length() - i)
					+ "..";
			mPaint.getTextBounds(resetStr, 0, resetStr.length(),
					mBound);
			if (mBound.width()+getPaddingLeft()*2+5 < contentWidth) {
				break;
			}
		}
		return resetStr;
	}
	/**
	 * 公共方法,设置动态文字
	 * @param textString 显示的文字
	 */
	public void setText(String textString) {
		// Passing null restores the XML title. Before the first draw no redraw is posted, since
		// the first onDraw reads newTextString anyway.
		if (null == textString) {
			newTextString = mTitleText;
		} else {
			newTextString = textString;
		}
		if (isOnDraw) {
			//代表已经绘制完成，直接进行重绘
			postInvalidate();
		} 
	}
	
}
