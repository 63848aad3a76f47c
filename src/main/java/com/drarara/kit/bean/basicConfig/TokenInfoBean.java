/*
 * Holds identity details carried with a token: branch type, company number, agent code, system id,
 * token timeout and the agent's branch organization, all as strings.
 */
package com.drarara.kit.bean.basicConfig;

import com.belsatra.repository.bean.BaseBean;

public class TokenInfoBean extends BaseBean {
    //是否为总公司
    private String branchtype;
    //公司编号
    private String agntcoy;
    //业务员编号
    private String agentcode;
    private String sysId;
    private String tokenTimeOut;
    //营销员所属的分支机构
    private String zjOrgNo;

    public String getZjOrgNo() {
        return zjOrgNo;
    }

    public void setZjOrgNo(String zjOrgNo) {
        this.zjOrgNo = zjOrgNo;
    }

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public TokenInfoBean() {
    }

    /**
     * Sets five of the six fields and leaves tokenTimeOut null, so it must be set through its
     * setter if it is needed. In the argument order zjOrgNo comes last, after sysId.
     */
    public TokenInfoBean(String branchtype, String agntcoy, String agentcode, String sysId,String zjOrgNo) {
        this.branchtype = branchtype;
        this.agntcoy = agntcoy;
        this.agentcode = agentcode;
        this.sysId = sysId;
        this.zjOrgNo=zjOrgNo;
    }


    public String getBranchtype() {
        return branchtype;
    }

    public void setBranchtype(String branchtype) {
        this.branchtype = branchtype;
    }

    public String getAgntcoy() {
        return agntcoy;
    }

    public void setAgntcoy(String agntcoy) {
        this.agntcoy = agntcoy;
    }

    public String getAgentcode() {
        return agentcode;
    }

    public void setAgentcode(String agentcode) {
        this.agentcode = agentcode;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getTokenTimeOut() {
        return tokenTimeOut;
    }

    public void setTokenTimeOut(String tokenTimeOut) {
        this.tokenTimeOut = tokenTimeOut;
    }
}
