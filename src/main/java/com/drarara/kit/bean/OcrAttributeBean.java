/*
 * Key/value pair recognized for a transaction, grouped by transactionId and by the business-order
 * attribute in parentAttrId. Its id is a boxed Long that stays null until set.
 */
package com.drarara.kit.bean;

import com.belsatra.repository.bean.BaseBean;

/**
 * 识别属性
 */
public class OcrAttributeBean extends BaseBean {
    private Long id;
    private String transactionId;
    //所属业务单属性
    private Long parentAttrId;
    private String key;
    private String value;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Boxed; null means no parent attribute has been set.
     */
    public Long getParentAttrId() {
        return parentAttrId;
    }

    public void setParentAttrId(Long parentAttrId) {
        this.parentAttrId = parentAttrId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
