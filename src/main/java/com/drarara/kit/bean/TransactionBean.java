/*
 * Holds one transaction's record: identifiers, product and user details, upload byte counts,
 * timing, review state, upload and transaction status, and visibility. Values come in only through
 * the setters or the all-fields constructor, and nothing is checked or derived on the way in. The
 * boxed Long fields may be null, while the boolean and int fields start at false and 0.
 */
package com.drarara.kit.bean;

import com.belsatra.repository.bean.BaseBean;
import com.drarara.kit.type.TransactionStatus;
import com.drarara.kit.type.UploadState;
import com.drarara.kit.type.VisibilityType;

import java.util.Date;

/**
 * 交易实体
 */

public class TransactionBean extends BaseBean {


    /**
     * transactionId : 流水号
     * uploadedSize : 已上传文件大小
     * countSize : 文件总大小
     * uploadType : 上传类型
     * type : 交易类型
     */
    private Long id;

    private String them;

    private String businessNo;

    /**
     * A String identifier, separate from the Long id; toString prints this one, not id.
     */
    private String transactionId;

    /**
     * Boxed like countSize, so either can be null, and unboxing a null one throws
     * NullPointerException.
     */
    private Long uploadedSize;

    private Long countSize;

    private String productName;

    private String productId;

    private String posterPath;

    private String userName;

    private String desc;

    private String location;

    /**
     * A boxed Long that may be null; the bean stores it exactly as given, with no unit conversion.
     */
    private Long videoTime;

    /**
     * Stored as given, and the getter returns the same Date object, so a caller that changes it
     * changes this bean.
     */
    private Date createDate;

    private boolean reject;

    /**
     * Kept apart from reject; setting one does not change the other.
     */
    private String rejectReason;

    private boolean todo;

    /**
     * Its accessors are getIsExport and setIsExport, keeping the is prefix from the field name.
     */
    private boolean isExport;

    private int version;

    /**
     * uploadType and type are set independently; no setter checks that an upload state fits the
     * transaction status.
     */
    private UploadState uploadType;

    private TransactionStatus type;

    private VisibilityType visibilityType;

    /**
     * Not taken by the all-fields constructor and not printed by toString; it stays 0.0 until
     * setLastProgress is called.
     */
    private double lastProgress;

    public double getLastProgress() {
        return lastProgress;
    }

    public void setLastProgress(double lastProgress) {
        this.lastProgress = lastProgress;
    }

    public VisibilityType getVisibilityType() {
        return visibilityType;
    }

    public void setVisibilityType(VisibilityType visibilityType) {
        this.visibilityType = visibilityType;
    }

    public boolean getTodo() {
        return this.todo;
    }

    public void setTodo(boolean todo) {
        this.todo = todo;
    }

    public TransactionStatus getType() {
        return type;
    }

    public void setType(TransactionStatus type) {
        this.type = type;
    }

    public UploadState getUploadType() {
        return uploadType;
    }

    public void setUploadType(UploadState uploadType) {
        this.uploadType = uploadType;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getRejectReason() {
        return this.rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public boolean getReject() {
        return this.reject;
    }

    public void setReject(boolean reject) {
        this.reject = reject;
    }

    public Date getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPosterPath() {
        return this.posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public String getProductId() {
        return this.productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Long getCountSize() {
        return countSize;
    }

    public void setCountSize(Long countSize) {
        this.countSize = countSize;
    }

    public Long getUploadedSize() {
        return uploadedSize;
    }

    public void setUploadedSize(Long uploadedSize) {
        this.uploadedSize = uploadedSize;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public String getThem() {
        return them;
    }

    public void setThem(String them) {
        this.them = them;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getIsExport() {
        return this.isExport;
    }

    public void setIsExport(boolean isExport) {
        this.isExport = isExport;
    }

    /**
     * Prints only the transaction id, the two byte counts and the two status values; every other
     * field is left out.
     */
    @Override
    public String toString() {
        return "TransactionBean{" +
                "transactionId='" + transactionId + '\'' +
                ", uploadedSize=" + uploadedSize +
                ", countSize=" + countSize +
                ", uploadType=" + uploadType +
                ", type=" + type +
                '}';
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Long getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(Long videoTime) {
        this.videoTime = videoTime;
    }

    /**
     * Parameter order differs from field order: videoTime and location come after version here.
     * Neighbouring parameters of the same type, such as uploadedSize and countSize or the run of
     * Strings, still compile when swapped, so callers must match this order exactly.
     */
    public TransactionBean(Long id, String them, String businessNo, String transactionId, Long uploadedSize,
                           Long countSize, String productName, String productId, String posterPath, String userName,
                           String desc, Date createDate, boolean reject, String rejectReason, boolean todo, boolean isExport,
                           int version, Long videoTime, String location, UploadState uploadType, TransactionStatus type, VisibilityType visibilityType) {
        this.id = id;
        this.them = them;
        this.businessNo = businessNo;
        this.transactionId = transactionId;
        this.uploadedSize = uploadedSize;
        this.countSize = countSize;
        this.productName = productName;
        this.productId = productId;
        this.posterPath = posterPath;
        this.userName = userName;
        this.desc = desc;
        this.createDate = createDate;
        this.reject = reject;
        this.rejectReason = rejectReason;
        this.todo = todo;
        this.isExport = isExport;
        this.version = version;
        this.videoTime = videoTime;
        this.location = location;
        this.uploadType = uploadType;
        this.type = type;
        this.visibilityType=visibilityType;
    }

    /**
     * Leaves every reference field null, the booleans false, version 0 and lastProgress 0.0, ready
     * to be filled through setters.
     */
    public TransactionBean() {
    }
}
