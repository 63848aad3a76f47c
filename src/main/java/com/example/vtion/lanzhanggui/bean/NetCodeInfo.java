/*
 * Holds the server's version record, with every field kept as a String. Of its fields, only flag,
 * majorRelease, downloadUrl and requireUpdate have getters; the rest have setters only.
 */
package com.example.vtion.lanzhanggui.bean;

/**
 * 服务器返回的版本信息，字段名同版本JSON的键，见AnalysisData
 */
public class NetCodeInfo {
    private String flag;
    private String createDate;
    /**
     * Kept as text, so comparing it with BaseApplication.versionCode means parsing it to a number
     * first.
     */
    private String majorRelease;
    private String modifyDate;
    private String downloadUrl;
    private String attachedId;
    private String appType;
    private String minorVersion;
    private String id;
    /**
     * A String too, not a boolean, so its meaning depends on how callers compare the text.
     */
    private String requireUpdate;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getMajorRelease() {
        return majorRelease;
    }

    public void setMajorRelease(String majorRelease) {
        this.majorRelease = majorRelease;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setAttachedId(String attachedId) {
        this.attachedId = attachedId;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setMinorVersion(String minorVersion) {
        this.minorVersion = minorVersion;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRequireUpdate() {
        return requireUpdate;
    }

    public void setRequireUpdate(String requireUpdate) {
        this.requireUpdate = requireUpdate;
    }
}
