/*
 * Holds a signed-in user's data: two access tokens, a UserInfoBean and a list of resource strings,
 * each read and written through plain accessors.
 */
package com.drarara.kit.bean;

import com.belsatra.repository.bean.BaseBean;

import java.util.List;

/**
 * 用户模型类
 */

public class UserBean extends BaseBean {

    /**
     * vcsToken : vcs的token
     */

    private String vcsToken;
    private String cmsToken;
    private UserInfoBean user;

    public List<String> getResources() {
        return resources;
    }

    public void setResources(List<String> resources) {
        this.resources = resources;
    }

    /**
     * Declared after its accessors, which Java allows; getResources returns null until
     * setResources is called.
     */
    private List<String> resources;

    public String getVcsToken() {
        return vcsToken;
    }

    public String getCmsToken() {
        return cmsToken;
    }

    public void setCmsToken(String cmsToken) {
        this.cmsToken = cmsToken;
    }

    public void setVcsToken(String vcsToken) {
        this.vcsToken = vcsToken;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    private String token;


}
