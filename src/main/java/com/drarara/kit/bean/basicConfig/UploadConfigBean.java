/*
 * Groups the settings an upload needs: an address, an access key, a name, an id and a secret, each
 * a plain string. Nothing here validates, trims or combines them; each getter returns exactly what
 * its setter last stored, or null if it was never called.
 */
package com.drarara.kit.bean.basicConfig;

import com.belsatra.repository.bean.BaseBean;

/**
 * 上传配置
 */
public class UploadConfigBean extends BaseBean {
    private String ipAddr;
    private String accKey;
    private String name;
    private String id;
    private String secret;

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public String getAccKey() {
        return accKey;
    }

    public void setAccKey(String accKey) {
        this.accKey = accKey;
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

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
