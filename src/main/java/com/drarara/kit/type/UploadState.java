/*
 * Five upload states, each with a display label and a status number from 1 to 5 in declaration
 * order; the getters only read them.
 */
package com.drarara.kit.type;

/**
 * 上传状态
 */
public enum UploadState {
    UPLOAD("正在上传", 1),
    WAITE("等待上传", 2),
    UPLOAD_FAILED("上传失败", 3),
    UPLOADED("已上传", 4),
    NOT_UPLOADED("未上传", 5);

    private String value;
    private int status;

    UploadState(String value, int status) {
        this.value = value;
        this.status = status;
    }

    public String getValue() {
        return value;
    }

    public int getStatus() {
        return status;
    }
}
