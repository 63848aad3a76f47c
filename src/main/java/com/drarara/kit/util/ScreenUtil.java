/*
 * Gives the x offset that places a top-right menu near the screen's right edge.
 */
package com.drarara.kit.util;

import android.app.Activity;

import com.belsatra.repository.util.DensityUtils;

/**
 * 屏幕工具
 */
public class ScreenUtil {
    /**
     * 右上角菜单的估计宽度(dp)
     */
    private static final int MENU_WIDTH_DP = 120;

    /**
     * 右上角菜单相对标题栏左边的横向偏移，使菜单靠屏幕右侧显示
     */
    public static int getOffsetX(Activity activity) {
        // Screen width in pixels minus the menu width in pixels; a 1080 px screen and a 360 px
        // menu give 720.
        return activity.getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(activity, MENU_WIDTH_DP);
    }
}
