/*
 * Colors the status bar on Android 5.0 and later through the window's own status bar color.
 */
package com.example.vtion.lanzhanggui.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 5.0及以上：直接设置状态栏颜色
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class EyesLollipop {

    static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        // The bar must not be translucent and the window must draw system bar backgrounds, or
        // setStatusBarColor shows no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
    }
}
