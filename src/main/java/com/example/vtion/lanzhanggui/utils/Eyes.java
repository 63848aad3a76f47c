/*
 * Adjusts the status bar: its background color, the dark or light color of its icons and text, and
 * the content padding beneath it. setStatusBarColor picks EyesLollipop or EyesKitKat by API level
 * and does nothing below KitKat. The two dark-mode methods reach vendor-specific window flags
 * through reflection and return whether every reflective step succeeded. The padding and dip
 * helpers are package-private and support the color handling.
 */
package com.example.vtion.lanzhanggui.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Eyes {

    /**
     * 非透明状态栏 + 设置颜色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            EyesLollipop.setStatusBarColor(activity, color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            EyesKitKat.setStatusBarColor(activity, color);
        }
    }

    /**
     * 在已透明或非透明状态栏的情况下, 更改状态栏图标/文字颜色
     *
     * @param isDarkColor : true 深色, false 浅色
     */
    static boolean setMiuiStatusBarDarkMode(Activity activity, boolean isDarkColor) {
        // The method returns false if the vendor class, field or method is absent, because any
        // reflective exception is caught and printed.
        boolean result = false;
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask. Passing the flag as both sets the bit for
            // dark icons, while passing 0 with the same mask clears it.
            method.invoke(activity.getWindow(), isDarkColor ? darkModeFlag : 0, darkModeFlag);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 更改状态栏图标/文字颜色
     *
     * @param isFontColorDark :  true 深色, false 浅色
     */
    static boolean setMeizuStatusBarDarkMode(Activity activity, boolean isFontColorDark) {
        boolean result = false;
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The bit is read from a static field, hence the null receiver. The flags are read
            // from this window's attributes.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (isFontColorDark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The modified attributes must be set back on the window for the change to take
            // effect.
            activity.getWindow().setAttributes(lp);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 给设置布局paddingTop
     */
    static void setContentPaddingTop(Activity activity, int paddingTop) {
        ViewGroup content = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        // All four padding values are replaced, so any existing left, right or bottom padding
        // becomes 0.
        content.setPadding(0, paddingTop, 0, 0);
    }

    // The result is truncated, not rounded. For example, 25dp at density 2.75 is 68.75 px and
    // returns 68.
    static int dipToPx(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, context.getResources().getDisplayMetrics());
    }


}
