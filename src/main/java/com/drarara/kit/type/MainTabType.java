package com.drarara.kit.type;

/**
 * 主页tab类型
 */
public enum MainTabType {
    /**
     * 默认
     */
    TAB_DEFAULT,
    /**
     * 业务单录入
     */
    TAB_BUSINESS,
    /**
     * 我的业务单
     */
    TAB_MINE
}
