/*
 * Turns ACTION_CLOSE_SYSTEM_DIALOGS broadcasts into calls on one OnHomeKeyListener, choosing the
 * call by the broadcast's "reason" extra. The listener is set with setListener, and broadcasts
 * that arrive while it is null are dropped.
 */
package com.drarara.kit.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听Home键、最近任务键和锁屏（ACTION_CLOSE_SYSTEM_DIALOGS的reason）
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";

    private OnHomeKeyListener mListener;

    public void setListener(OnHomeKeyListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        // A missing reason, or any value other than the three constants, triggers no callback.
        // equals is called on the constant, so a null extra does not throw.
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
            mListener.onHomePressed();
        } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
            mListener.onRecentAppsPressed();
        } else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
            mListener.onLockScreenPressed();
        }
    }

    public interface OnHomeKeyListener {
        void onHomePressed();

        void onRecentAppsPressed();

        void onLockScreenPressed();
    }
}
