/*
 * Logs at error level under tag LogUtils; a null message is written as null.
 */
package com.belsatra.repository.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    private LogUtils() {}

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
