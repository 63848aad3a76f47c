/*
 * Transaction as submitted: identifiers, title, creation date, video time, location and business
 * number. It also holds a string-to-string metadata map and its list of UploadRecordBean file
 * records. Setters store the collections they are given.
 */
package com.drarara.kit.bean;

import com.belsatra.repository.bean.BaseBean;

import java.util.List;
import java.util.Map;

/**
 * 提交的业务单
 */
public class UploadTransactionBean extends BaseBean {
    private String id;
    private String branchOrgID;
    private String productID;
    private String title;
    private String createDate;
    /**
     * The underscore is part of the name, so its accessors are getVideo_time and setVideo_time.
     */
    private String video_time;
    private String location;
    private String businessNo;
    /**
     * Keys and values must both be strings; any number has to be converted to text before it is
     * put in.
     */
    private Map<String, String> businessMeta;
    /**
     * One UploadRecordBean per file; null until set rather than an empty list.
     */
    private List<UploadRecordBean> records;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBranchOrgID() {
        return branchOrgID;
    }

    public void setBranchOrgID(String branchOrgID) {
        this.branchOrgID = branchOrgID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getVideo_time() {
        return video_time;
    }

    public void setVideo_time(String video_time) {
        this.video_time = video_time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    /**
     * Returns the stored map itself; edits made through it change this bean.
     */
    public Map<String, String> getBusinessMeta() {
        return businessMeta;
    }

    public void setBusinessMeta(Map<String, String> businessMeta) {
        this.businessMeta = businessMeta;
    }

    public List<UploadRecordBean> getRecords() {
        return records;
    }

    public void setRecords(List<UploadRecordBean> records) {
        this.records = records;
    }
}
