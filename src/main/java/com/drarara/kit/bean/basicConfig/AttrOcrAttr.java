/*
 * Carries one recognition item of a business attribute as a plain mutable holder: a Long id plus
 * key, desc and value strings, each null until set. AttributeBean keeps a list of these in its
 * attrOcr field.
 */
package com.drarara.kit.bean.basicConfig;

import com.belsatra.repository.bean.BaseBean;

/**
 * 属性的识别项
 */
public class AttrOcrAttr extends BaseBean {
    private Long id;
    private String key;
    private String desc;
    private String value;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
