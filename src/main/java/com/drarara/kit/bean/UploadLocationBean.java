/*
 * Storage target for a submitted transaction: URL, name, id and the access key pair acckey and
 * secretKey, all plain strings. Serializing this bean writes every field, the key strings among
 * them.
 */
package com.drarara.kit.bean;

import com.belsatra.repository.bean.BaseBean;

/**
 * 提交业务单的存储位置
 */
public class UploadLocationBean extends BaseBean {
    private String url;
    private String acckey;
    private String name;
    private String id;
    private String secretKey;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAcckey() {
        return acckey;
    }

    public void setAcckey(String acckey) {
        this.acckey = acckey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returned as stored, with no masking; null until set.
     */
    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
