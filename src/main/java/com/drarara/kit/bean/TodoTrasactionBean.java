/*
 * Transaction waiting to be recorded: string id, product, title, business number and upload time,
 * all null until set. It has the same shape as RejectInfoBean without version and reason.
 */
package com.drarara.kit.bean;

import com.belsatra.repository.bean.BaseBean;

/**
 * 待双录业务单信息
 */
public class TodoTrasactionBean extends BaseBean {
    private String id;
    private String productID;
    private String title;
    //毫秒
    private String uploadTime;
    private String businessNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    /**
     * Milliseconds as text; parse with Long.parseLong before building a Date or comparing.
     */
    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }
}
