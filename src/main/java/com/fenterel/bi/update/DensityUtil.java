/*
 * Converts dp to pixels by the display density, rounding to the nearest pixel.
 */
package com.fenterel.bi.update;

import android.content.Context;

/**
 * <p>dp与像素的换算</p>
 */
public final class DensityUtil {

	/**
	 * <p>dp换算为像素,四舍五入</p>
	 */
	public static int dp2px(Context context, float dp) {
		// Example: 7 dp at density 1.5 gives 10.5, plus 0.5 is 11 after the cast.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
