/*
 * PROHIBIT_UPLOAD_TYPE carries status 0, the value that blocks uploading instead of setting a
 * rate.
 */
package com.drarara.kit.type;

/**
 * 上传流量类型，大于0时为限速(kb/s)
 */
public enum UploadTrafficType {
    /**
     * 禁止上传
     */
    PROHIBIT_UPLOAD_TYPE(0);

    private int status;

    UploadTrafficType(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
