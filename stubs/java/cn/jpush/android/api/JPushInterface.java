// Stand-in for the JPush client (cn.jpush.android.api.JPushInterface), a push service no registry
// serves: no messages are pushed; the alias is kept in SharedPreferences and the callback is
// answered on the main thread as the service answers a successful setAlias.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    private static final String PREFS_NAME = "jpush_stand_in";
    private static final String KEY_ALIAS = "alias";

    public static void init(Context context) {
    }

    /**
     * Keeps alias (an empty alias clears it; null leaves it as it is) and answers callback with code
     * 0 and the alias now kept.
     */
    public static void setAlias(Context context, String alias, final TagAliasCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (alias != null) {
            prefs.edit().putString(KEY_ALIAS, alias).apply();
        }
        final String kept = prefs.getString(KEY_ALIAS, null);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, kept, null));
        }
    }
}
