/*
 * Pairs a key, which is the value reported and matched against selected, with desc, the label
 * shown in the list.
 */
package com.drarara.kit.widget.mustache;

/**
 * 选择项：key为取值，desc为显示文字
 */
public class MustacheBean {
    private String key;
    private String desc;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
