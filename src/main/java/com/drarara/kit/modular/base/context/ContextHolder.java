/*
 * Stores the context passed to its constructor in a private field that no member here reads.
 */
package com.drarara.kit.modular.base.context;

import android.content.Context;

public class ContextHolder {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public ContextHolder(Context context) {
        this.context = context;
    }
}
