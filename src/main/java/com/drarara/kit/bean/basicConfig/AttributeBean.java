/*
 * Holds one business attribute: key, value and desc strings, a type kept as a raw string, required
 * and changed flags, and the list of AttrOcrAttr recognition items. The raw type string is turned
 * into an AttributeType only when read, so setType accepts any string without failing.
 */
package com.drarara.kit.bean.basicConfig;

import com.belsatra.repository.bean.BaseBean;
import com.drarara.kit.type.AttributeType;

import java.util.List;

/**
 * 业务属性
 */
public class AttributeBean extends BaseBean {
    private String key;
    private String value;
    private String desc;
    //属性类型，保存AttributeType的名称
    private String type;
    //是否必填
    private boolean required;
    //是否已修改
    private boolean change;
    //识别项
    private List<AttrOcrAttr> attrOcr;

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
     * 未知或为空的类型按文本处理
     */
    public AttributeType getType() {
        // Constant names are compared ignoring case, so "string" and "STRING" both give STRING. A
        // null type matches nothing, because equalsIgnoreCase(null) is false, and so also reaches
        // the fallback.
        for (AttributeType attributeType : AttributeType.values()) {
            if (attributeType.name().equalsIgnoreCase(type)) {
                return attributeType;
            }
        }
        return AttributeType.STRING;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    public List<AttrOcrAttr> getAttrOcr() {
        // Returns the stored list itself, not a copy, so changes made through it show in this
        // bean; it is null until setAttrOcr is called.
        return attrOcr;
    }

    public void setAttrOcr(List<AttrOcrAttr> attrOcr) {
        this.attrOcr = attrOcr;
    }
}
