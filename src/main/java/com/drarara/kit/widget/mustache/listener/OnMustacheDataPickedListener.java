package com.drarara.kit.widget.mustache.listener;

import java.util.Map;
import java.util.Set;

/**
 * 选择框回调
 */
public interface OnMustacheDataPickedListener {
    /**
     * 取消选择
     */
    void back();

    /**
     * @param entries  选中的项（key -> desc）
     * @param selected 选中的key，多选时以逗号分隔
     * @param result   显示文字，多选时以逗号分隔
     */
    void onMustacheDataPicked(Set<Map.Entry<String, String>> entries, String selected, String result);
}
