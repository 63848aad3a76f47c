/*
 * User name, Chinese name and organization id. cnName has only a setter and orgId only a getter.
 * Nothing in this class assigns orgId, so it stays null unless reflection or deserialization fills
 * it.
 */
package com.drarara.kit.bean;

import com.belsatra.repository.bean.BaseBean;

/**
 * 用户信息
 */
public class UserInfoBean extends BaseBean {
    //用户名
    private String name;
    //中文名
    private String cnName;
    //机构号
    private String orgId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getOrgId() {
        return orgId;
    }
}
