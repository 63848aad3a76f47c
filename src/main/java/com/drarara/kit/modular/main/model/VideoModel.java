/*
 * Holds only the context given to ContextHolder and adds no behaviour of its own.
 */
package com.drarara.kit.modular.main.model;

import android.content.Context;

import com.drarara.kit.modular.base.context.ContextHolder;

public class VideoModel extends ContextHolder {
    public VideoModel(Context context) {
        super(context);
    }
}
