/*
 * Each state carries a display label, returned by getValue.
 */
package com.drarara.kit.type;

/**
 * 话术阅读状态
 */
public enum TipsReadState {
    READ("已读"),
    UNREAD("未读");

    private String value;

    TipsReadState(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
