// Stand-in for XCL-Charts for this project (the library is not served by any registry): only what the project calls,
// drawing a plain broken label line on a Canvas.
package org.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

public class LabelBrokenLineRender {
	/** 自上次清零后画过的标签数 */
	public static int count = 0;
	private static float sPaintWidth = 1;
	private static float sRadius = 3;

	public static void setPaintWidth(float width) {
		sPaintWidth = width;
	}

	public static void setRadius(float radius) {
		sRadius = radius;
	}

	/**
	 * 从扇形边缘(圆心cx,cy, 半径r, 角度angle)引出折线, 起点画小圆点, 末端写标签
	 */
	public static void renderLabel(Canvas canvas, float cx, float cy, float r, float angle, String label, Paint paint) {
		double rad = Math.toRadians(angle);
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);
		float x1 = cx + r * cos;
		float y1 = cy + r * sin;
		float x2 = cx + r * 1.2f * cos;
		float y2 = cy + r * 1.2f * sin;
		float x3 = x2 + (cos >= 0 ? r / 4 : -r / 4);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(sPaintWidth);
		canvas.drawLine(x1, y1, x2, y2, paint);
		canvas.drawLine(x2, y2, x3, y2, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(x1, y1, sRadius, paint);
		paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
		canvas.drawText(label, x3 + (cos >= 0 ? sRadius : -sRadius), y2 + paint.getTextSize() / 3, paint);
		count++;
	}
}
