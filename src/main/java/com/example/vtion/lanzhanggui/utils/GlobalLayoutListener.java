/*
 * Relays each global layout pass to the AndroidBug5497Workaround instance stored in workaround.
 */
package com.example.vtion.lanzhanggui.utils;

import android.view.ViewTreeObserver;

/**
 * 全局布局监听类
 */

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Must be set before the listener is registered, as the AndroidBug5497Workaround constructor
     * does.
     */
    AndroidBug5497Workaround workaround;
    @Override
    public void onGlobalLayout() {
        workaround.possiblyResizeChildOfContent();
    }
}
