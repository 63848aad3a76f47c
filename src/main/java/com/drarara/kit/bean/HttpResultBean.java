/*
 * Generic response envelope: a numeric code, a message, a success flag and an untyped content
 * payload. Code defaults to 0 and success to false when they are not set.
 */
package com.drarara.kit.bean;

import com.belsatra.repository.bean.BaseBean;

/**
 * 接口返回结果
 */
public class HttpResultBean extends BaseBean {
    private int code;
    private String message;
    //对象、数组或字符串
    private Object content;
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Typed as Object, so callers must check its runtime type or convert it before use.
     */
    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
