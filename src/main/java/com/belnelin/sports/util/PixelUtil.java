/*
 * Converts dp to pixels by screen density, rounded to the nearest pixel: 3 dp at density 1.5 gives
 * 5 px.
 */
package com.belnelin.sports.util;

import android.content.Context;

public class PixelUtil {

	/**
	 * dp转px
	 */
	public static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
