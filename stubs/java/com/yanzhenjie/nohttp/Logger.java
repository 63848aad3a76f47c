// Stand-in for NoHttp's Logger (com.yanzhenjie.nohttp.Logger): a tag and a debug switch for the
// stand-in's own request log, written through android.util.Log.
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {

    private static String sTag = "NoHttp";
    private static boolean sDebug;

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    static void d(String msg) {
        if (sDebug) {
            Log.d(sTag, msg);
        }
    }
}
