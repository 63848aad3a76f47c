/*
 * Serializable record of one captured file, tied to a transaction by transactionId. It holds local
 * paths for the file and its poster, save, upload and transcoding states, and the objectId and
 * uploadId strings. Setters store their arguments as given, null included, with no checks.
 */
package com.drarara.kit.bean;

import com.belsatra.repository.bean.BaseBean;
import com.drarara.kit.type.TransCodingType;
import com.drarara.kit.type.TransactionStatus;
import com.drarara.kit.type.UploadFileType;
import com.drarara.kit.type.UploadState;

import java.util.Date;

/**
 * 文件实体
 */
public class FileBean extends BaseBean {
    /**
     * Boxed, so an id that was never assigned stays null rather than 0; check before unboxing.
     */
    private Long id;
    //文件路径
    private String filePath;
    //业务单流水号
    private String transactionId;
    //保存状态
    private TransactionStatus storageType;
    //创建时间
    private Date createTime;
    //上传状态
    private UploadState uploadType;
    //文件类型
    private UploadFileType fileType;
    /**
     * Kept as opaque strings; nothing in this class generates or checks them.
     */
    private String objectId;
    private String uploadId;
    //描述
    private String desc;
    //标题
    private String title;
    //时长(毫秒)
    private String duration;
    //缩略图路径
    private String posterPath;
    //是否加密
    private boolean encrypt;
    //转码状态
    private TransCodingType transCodingType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Field named storageType but typed TransactionStatus; getter and setter keep that name.
     */
    public TransactionStatus getStorageType() {
        return storageType;
    }

    public void setStorageType(TransactionStatus storageType) {
        this.storageType = storageType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Stores the caller's Date object itself, so changing that Date later changes this bean's time
     * too.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Holds an UploadState value even though the field is named uploadType.
     */
    public UploadState getUploadType() {
        return uploadType;
    }

    public void setUploadType(UploadState uploadType) {
        this.uploadType = uploadType;
    }

    public UploadFileType getFileType() {
        return fileType;
    }

    public void setFileType(UploadFileType fileType) {
        this.fileType = fileType;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Milliseconds as text, not a number: parse with Long.parseLong before any arithmetic, and
     * expect null if the value was never set.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    /**
     * Primitive field, so it reads false until it is set.
     */
    public boolean getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public TransCodingType getTransCodingType() {
        return transCodingType;
    }

    public void setTransCodingType(TransCodingType transCodingType) {
        this.transCodingType = transCodingType;
    }
}
