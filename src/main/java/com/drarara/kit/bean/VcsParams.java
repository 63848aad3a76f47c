/*
 * Plain holder for a transaction id, a business number, agent and organisation codes, a system id,
 * a base URL and a location. Unlike the other beans it does not extend BaseBean, and only
 * setBaseUrl changes its input, by adding a trailing slash.
 */
package com.drarara.kit.bean;

public class VcsParams {
    private String transactionId;

    private String baseUrl;

    private String businessNo;

    private String agentCode;

    private String agntcoy;

    private String branchtype;

    private String zjOrgNo;

    private String sysId;

    /**
     * Starts non-null, unlike the other fields, though setLocation can still store null.
     */
    private String location="";

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getZjOrgNo() {
        return zjOrgNo;
    }

    public void setZjOrgNo(String zjOrgNo) {
        this.zjOrgNo = zjOrgNo;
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

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        // Adds the slash only when it is missing, so a base ending in api becomes api/ and one
        // already ending in / is kept as it is; null is stored unchanged. Paths can then be
        // appended without a leading slash and without doubling it.
        if (baseUrl != null && !baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        this.baseUrl = baseUrl;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
