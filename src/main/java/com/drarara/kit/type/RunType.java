package com.drarara.kit.type;

/**
 * 录制运行类型
 */
public enum RunType {
    /**
     * 结束
     */
    END_TYPE
}
