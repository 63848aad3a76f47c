/*
 * Gives several views one click listener, skipping null views; a null listener clears theirs.
 */
package com.belsatra.repository.util;

import android.view.View;

/**
 * 视图工具
 */
public class ViewUtils {

    private ViewUtils() {}

    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
