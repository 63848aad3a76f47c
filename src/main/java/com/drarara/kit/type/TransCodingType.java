package com.drarara.kit.type;

/**
 * 转码状态
 */
public enum TransCodingType {
    /**
     * 转码成功
     */
    Success
}
