/*
 * Business-order states, each with a label, a status number and the hint text shown for an empty
 * list of that state. The setters change the fields of the shared constants, so a change made
 * anywhere is seen by every later reader of that constant in the same process.
 */
package com.drarara.kit.type;

import java.io.Serializable;

/**
 * 业务单状态
 */
public enum TransactionStatus implements Serializable {

    /**
     * 临时状态，无意义
     */
    TRANSACTION_STATUS_TEMP("临时", -1, "暂无业务单"),

    /**
     * 未上传
     */
    TRANSACTION_STATUS_LOCAL_SAVED("未上传", 0, "暂无未上传业务单"),

    /**
     * 上传中业务单
     */
    TRANSACTION_STATUS_UPLOADING("上传中", 1, "暂无上传中业务单"),

    /**
     * 已上传业务单
     */
    TRANSACTION_STATUS_UPLOADED("已上传", 2, "暂无已上传业务单"),

    /**
     * 待双录业务单
     */
    TRANSACTION_STATUS_TODO("待双录", 3, "暂无待双录业务单");

    private String value;
    /**
     * Status runs from -1 for the temporary state through 3 for orders awaiting dual recording.
     */
    private int status;

    private String noDataHint;

    TransactionStatus(String value, int status, String noDataHint) {
        this.value = value;
        this.status = status;
        this.noDataHint = noDataHint;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNoDataHint() {
        return noDataHint;
    }

    public void setNoDataHint(String noDataHint) {
        this.noDataHint = noDataHint;
    }
}
