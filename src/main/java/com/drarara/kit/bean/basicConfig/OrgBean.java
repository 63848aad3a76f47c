/*
 * Pairs an organisation number string with that organisation's upload policy object. Both start
 * null and are replaced whole through the setters, with no checks on either value.
 */
package com.drarara.kit.bean.basicConfig;

import com.belsatra.repository.bean.BaseBean;

/**
 * 组织信息
 */
public class OrgBean extends BaseBean {
    private String cscOrgno;
    //上传策略
    private OrgUploadPolicyBean orgUploadPolicy;

    public String getCscOrgno() {
        return cscOrgno;
    }

    public void setCscOrgno(String cscOrgno) {
        this.cscOrgno = cscOrgno;
    }

    public OrgUploadPolicyBean getOrgUploadPolicy() {
        return orgUploadPolicy;
    }

    public void setOrgUploadPolicy(OrgUploadPolicyBean orgUploadPolicy) {
        this.orgUploadPolicy = orgUploadPolicy;
    }
}
