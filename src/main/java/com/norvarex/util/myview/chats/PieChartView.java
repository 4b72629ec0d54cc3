/*
 * Draws a two-slice pie from a percentage. setProgress stores the value, chartDataSet rebuilds
 * chartData as that share and the remaining share, and onDraw paints the slices clockwise from
 * twelve o'clock with one label each. Nothing here invalidates the view, so the caller has to ask
 * for a redraw after changing the data.
 */
package com.norvarex.util.myview.chats;

import java.util.LinkedList;
import java.util.List;

import org.xclcharts.renderer.plot.LabelBrokenLineRender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 折扣饼图: 商家收入(progress%)与分账(其余)两块
 */
public class PieChartView extends View {
	/** 饼图数据, chartDataSet() 重新填充 */
	public List<PieData> chartData = new LinkedList<PieData>();
	private int mProgress;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setProgress(int progress) {
		mProgress = progress;
	}

	public void chartDataSet() {
		chartData.clear();
		// With progress 70, the slices get 70 and 30, and their labels end in 70% and 30%.
		chartData.add(new PieData("商家收入 " + mProgress + "%", mProgress, 0xFFFF7F00));
		chartData.add(new PieData("分账 " + (100 - mProgress) + "%", 100 - mProgress, 0xFF1E88E5));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// 左右留出标签位置
		float r = Math.min(getWidth() / 4f, getHeight() / 2.6f);
		mRect.set(cx - r, cy - r, cx + r, cy + r);
		float start = -90;
		for (PieData data : chartData) {
			// Zero or negative shares are skipped, so no empty arc or label is drawn.
			if (data.percent <= 0) {
				continue;
			}
			// A percent of 70 sweeps 252 degrees, and start then moves on so the next slice begins
			// where this one ended.
			float sweep = 360f * data.percent / 100;
			mPaint.setColor(data.color);
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawArc(mRect, start, sweep, true, mPaint);
			LabelBrokenLineRender.renderLabel(canvas, cx, cy, r, start + sweep / 2, data.label, mPaint);
			start += sweep;
		}
	}

	/** 一块扇形 */
	public static class PieData {
		final String label;
		final float percent;
		final int color;

		public PieData(String label, float percent, int color) {
			this.label = label;
			this.percent = percent;
			this.color = color;
		}
	}
}
