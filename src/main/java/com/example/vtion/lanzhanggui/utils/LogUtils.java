/*
 * Gates logging on a level field compared with android.util.Log priorities.
 */
package com.example.vtion.lanzhanggui.utils;

import android.util.Log;

public class LogUtils {
    /**
     * With level 6, none of the three methods logs, since each needs level at or below 2, 3 or 5.
     * Lowering level to 2 enables all three.
     */
    public static int level = 6;

    public static void logDebug(String tag, String msg) {
        if (level <= Log.VERBOSE)
            Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (level <= Log.DEBUG)
            Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        if (level <= Log.WARN)
            Log.e(tag, msg);
    }

}
