/*
 * Colors the status bar on Android 4.4, which has no direct API for it. It makes the bar
 * translucent, adds a colored view of the bar's height to the decor view, and passes that height
 * to Eyes.setContentPaddingTop.
 */
package com.example.vtion.lanzhanggui.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 4.4：透明状态栏，再在其下面放一个同高的色块
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
class EyesKitKat {

    static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int statusBarHeight = getStatusBarHeight(activity);
        // Added to the decor view rather than the content, so it sits at the top, behind the
        // translucent bar.
        View statusBarView = new View(activity);
        statusBarView.setBackgroundColor(statusColor);
        ((ViewGroup) window.getDecorView()).addView(statusBarView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        Eyes.setContentPaddingTop(activity, statusBarHeight);
    }

    private static int getStatusBarHeight(Context context) {
        // An id of 0 means the system has no status_bar_height dimen, so 25 dp converted by
        // Eyes.dipToPx is used instead.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return Eyes.dipToPx(context, 25);
    }
}
