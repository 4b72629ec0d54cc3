// Stand-in for XCL-Charts for this project (the library is not served by any registry): only what the project calls.
package org.xclcharts.common;

import android.content.Context;

public class DensityUtil {

	/** dp 转像素 */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
