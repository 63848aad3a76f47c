/*
 * Stores boolean flags in the private "IsFirst" shared-preferences file. The file is opened once
 * in a static initializer, so BaseApplication.getContext() must already return a context when this
 * class is first used.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.vtion.lanzhanggui.application.BaseApplication;

public class PreferencesUtils {

    private static SharedPreferences preferences;

    static {
        preferences = BaseApplication.getContext().getSharedPreferences("IsFirst", BaseApplication.getContext().MODE_PRIVATE);
    }

    /**
     * 应用第一次启动
     */
    public static void setFirstFlag(boolean isFirst) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IsFirst", isFirst);
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * This can read any boolean key in the same file, not only the one setFirstFlag writes.
     */
    public static boolean getBooleanValue(String key, boolean defValue){
       return preferences.getBoolean(key, defValue);
    }
}
