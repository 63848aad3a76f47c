package com.drarara.kit.type;

/**
 * 业务属性类型
 */
public enum AttributeType {
    /**
     * 文本
     */
    STRING,
    /**
     * 日期
     */
    DATE,
    /**
     * 扫码
     */
    QR,
    /**
     * 识别
     */
    OCR
}
