package com.drarara.kit.type;

/**
 * 业务单可见类型
 */
public enum VisibilityType {
    /**
     * 可见
     */
    VISIBILITY
}
