/*
 * One attribute of a transaction: a key/value pair with a description, an attribute type and a
 * required flag. It is linked to its transaction by transactionId. id is boxed and stays null
 * until set; required is primitive and false until set.
 */
package com.drarara.kit.bean;

import com.belsatra.repository.bean.BaseBean;
import com.drarara.kit.type.AttributeType;

/**
 * 业务单属性
 */
public class TransactionAttributeBean extends BaseBean {
    private Long id;
    private String transactionId;
    private String key;
    private String value;
    private String desc;
    //属性类型
    private AttributeType attributeType;
    //是否必填
    private boolean required;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Null when unset, so switch or equality code should handle null before reading the type.
     */
    public AttributeType getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(AttributeType attributeType) {
        this.attributeType = attributeType;
    }

    /**
     * Named getRequired rather than isRequired; false unless setRequired(true) was called.
     */
    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
