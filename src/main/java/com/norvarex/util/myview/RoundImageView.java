/*
 * Draws the image clipped to a circle or to a rounded rectangle. The normal ImageView drawing,
 * with its scale type, is rendered into an off-screen bitmap the size of the view, and that bitmap
 * is then painted through a BitmapShader into the chosen shape.
 */
package com.norvarex.util.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norvarex.merchant.R;

/**
 * 圆形(type=circle, 默认)或圆角(type=round, borderRadius)的ImageView
 */
public class RoundImageView extends ImageView {
	/**
	 * Value of the type attribute for a circle; any other value draws a rounded rectangle with
	 * mBorderRadius corners.
	 */
	private static final int TYPE_CIRCLE = 0;

	private int mType;
	private int mBorderRadius;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private Bitmap mBitmap;

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		mType = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
		// The corner radius defaults to 10 dp, which is 30 px on a density-3 screen.
		mBorderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius,
				(int) (10 * getResources().getDisplayMetrics().density));
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (getDrawable() == null || w == 0 || h == 0) {
			super.onDraw(canvas);
			return;
		}
		// The bitmap and shader are made again only when the view's size changes; otherwise each
		// frame reuses them.
		if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// 先按 scaleType 画到位图上, 再用位图填充圆形/圆角矩形
		mBitmap.eraseColor(Color.TRANSPARENT);
		super.onDraw(new Canvas(mBitmap));
		if (mType == TYPE_CIRCLE) {
			// The circle's diameter is the shorter side, and it is centred: a 200 by 100 view
			// gives a radius of 50 at (100, 50).
			canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
		} else {
			mRect.set(0, 0, w, h);
			canvas.drawRoundRect(mRect, mBorderRadius, mBorderRadius, mPaint);
		}
	}
}
