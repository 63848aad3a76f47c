/*
 * Describes each server request as an enum constant holding seven fixed values: an address string,
 * an optional progress-dialog text, an optional success text, a failure text, a numeric code, a
 * network-failure text and a description. Callers pick a constant and read its values through the
 * getters, and nothing here changes after construction.
 */
package com.drarara.kit.type;

/**
 * 网络请求的以及异常遍历
 */
public enum ApiRequestType {

    /**
     * 获取基本配置
     */
    BASIC_CONFIG("url","获取配置信息中","","",1,"网络异常","获取配置信息"),
    /**
     * 获取驳回单
     */
    REJECTED("url","","","驳回业务单异常",2,"网络异常","获取驳回业务单"),
    /**
     * 获取待双录单
     */
    TODO_TRANSACTION("url","","","待双录业务单异常",3,"网络异常","获取待双录业务单"),
    /**
     * 获取话术
     */
    TIPS("url","","获取话术成功","话术获取失败，可继续录制",4,"网络异常","获取话术"),
    /**
     * 获取token
     */
    CMS_TOKEN("url","","","上传失败,请重传。0x05",5,"网络异常","获取CmsToken"),

    /**
     * uploads
     */
    UPLOADS("url","","","上传失败,请重传。0x06",6,"网络异常","获取uploads文件状态"),

    /**
     * 获取文件状态
     */
    PROFILE("url","","","上传失败,请重传。0x07",7,"网络异常","获取文件状态异常"),
    /**
     * 上传块文件
     */
    UPLOADING("url","","","上传失败,请重传。0x08",8,"网络异常，暂停上传","上传块文件"),
    /**
     * 合并文件
     */
    MERGE("url","","","上传失败,请重传。0x09",9,"网络异常","合并文件"),
    /**
     * 合并文件状态
     */
    MERGE_RESULT("url","","","上传失败，请重传。0x10",16,"网络异常","合并文件状态"),

    /**
     * 提交业务单
     */
    COMMIT_TRANSACTION("url","","业务单提交成功","上传失败，请重传。0x11",17,"网络异常","提交业务单"),;

    /**
     * Every constant passes the same address string, so the constant itself, not this value, tells
     * requests apart.
     */
    private String url;
    /**
     * Only BASIC_CONFIG sets a dialog text and only TIPS and COMMIT_TRANSACTION set a success
     * text; the other constants hold an empty string here, never null.
     */
    private String dialogMessage;
    private String success;
    private String error;
    /**
     * Codes are distinct but not contiguous: 1 to 9, then 16 and 17.
     */
    private int code;
    /**
     * Every constant uses the same text here except UPLOADING, which adds that the upload is
     * paused.
     */
    private String networkError;
    private String desc;

    ApiRequestType(String url, String dialogMessage, String success, String error,int code,String networkError,String desc) {
        this.url = url;
        this.dialogMessage = dialogMessage;
        this.success = success;
        this.error = error;
        this.code = code;
        this.networkError=networkError;
        this.desc=desc;
    }

    public String getNetworkError() {
        return networkError;
    }

    public String getUrl() {
        return url;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
