/*
 * Rejected transaction returned for display: identifiers, title, business number, reason and
 * creation time. All of these are strings except version, a primitive int that is 0 when unset.
 */
package com.drarara.kit.bean;

import com.belsatra.repository.bean.BaseBean;

/**
 * 驳回业务单信息
 */
public class RejectInfoBean extends BaseBean {
    private String id;
    private int version;
    private String productID;
    //驳回原因
    private String rejectReason;
    private String title;
    //毫秒
    private String createDate;
    private String businessNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Zero when unset; this class never compares or increments it.
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Milliseconds as text; turn it into a number with Long.parseLong and then into new Date(ms)
     * before passing it to DateFormatUtils.formatDate.
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }
}
