/*
 * Holds one sub-item of a product script: a subtitle and its content text, both null until set.
 * ProductTipsBean groups a list of these under a main title.
 */
package com.drarara.kit.bean.basicConfig;

import com.belsatra.repository.bean.BaseBean;

/**
 * 子话术
 */
public class ChildTipsBean extends BaseBean {
    private String subtitle;
    private String content;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
