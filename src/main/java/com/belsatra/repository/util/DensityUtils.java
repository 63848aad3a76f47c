/*
 * Converts dp to pixels, rounding to nearest: 3dp at density 1.5 gives 4.5, plus 0.5, which is 5.
 */
package com.belsatra.repository.util;

import android.content.Context;

/**
 * 尺寸换算工具
 */
public class DensityUtils {

    private DensityUtils() {}

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
