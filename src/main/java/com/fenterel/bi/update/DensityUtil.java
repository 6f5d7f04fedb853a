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
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(Context context, float dp) {
		return dp2px(context, dp);
	}

	public static int dpToPx(Context context, float dp) {
		return dp2px(context, dp);
	}
}
