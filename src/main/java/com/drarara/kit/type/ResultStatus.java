package com.drarara.kit.type;

/**
 * 服务器业务单结果类型
 */
public enum ResultStatus {
    /**
     * 驳回业务单
     */
    REJECT("驳回", 2),
    /**
     * 待双录业务单
     */
    TODO("待双录", 3);

    private String value;
    private int status;

    ResultStatus(String value, int status) {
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
