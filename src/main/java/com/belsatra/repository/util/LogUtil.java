/*
 * Logs at error level under tag LogUtil; a null message prints as null.
 */
package com.belsatra.repository.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    private LogUtil() {}

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
