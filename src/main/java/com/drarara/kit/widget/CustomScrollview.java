/*
 * A ScrollView with only the XML-inflation constructor and no behavior of its own.
 */
package com.drarara.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 业务表单外层滚动容器
 */
public class CustomScrollview extends ScrollView {

    public CustomScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
