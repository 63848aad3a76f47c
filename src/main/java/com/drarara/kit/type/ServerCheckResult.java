/*
 * Translates a server check code string into one of three outcomes, each with a message, the code
 * string and a status number. Unmatched lookups reuse the single DEFAULT constant and overwrite
 * its message with the code passed in, so that message is shared state set by the latest unmatched
 * lookup.
 */
package com.drarara.kit.type;

import android.text.TextUtils;

/**
 * 服务器校验结果
 *
 */
public enum ServerCheckResult {

    /**
     * 默认
     */
    DEFAULT("默认", "0", 0),

    /**
     * 当前业务单服务器已经存在
     */
    TRANSACTION_EXISTS("当前业务单服务器已经存在", "101", 1),

    /**
     * 当前业务单产品服务器已删除
     */
    PRODUCT_NOT_EXISTS("当前业务单产品服务器已删除", "20001", 2);


    private String value;
    private String code;
    private int status;

    ServerCheckResult(String value, String code, int status) {
        this.value = value;
        this.code = code;
        this.status = status;
    }

    /**
     * 通过code来获取返回值，未匹配时返回DEFAULT并以code作为其value
     */
    public static ServerCheckResult byCodeToObj(String code) {
        // Null or empty codes also land here, which leaves DEFAULT's value null or empty.
        if (TextUtils.isEmpty(code)) {
            DEFAULT.setValue(code);
            return DEFAULT;
        }
        for (ServerCheckResult result : ServerCheckResult.values()) {
            // Exact, case-sensitive match: "101" gives TRANSACTION_EXISTS, while "102" falls
            // through and DEFAULT's value becomes "102".
            if (result.getCode().equals(code)) {
                return result;
            }
        }

        DEFAULT.setValue(code);
        return DEFAULT;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public int getStatus() {
        return status;
    }
}
