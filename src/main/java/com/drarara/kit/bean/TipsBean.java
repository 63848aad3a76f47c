/*
 * Prompt shown during recording, with the span it covers, tied to its transaction by
 * transactionId. Its id is a boxed Long left null until set.
 */
package com.drarara.kit.bean;

import com.belsatra.repository.bean.BaseBean;

/**
 * 录制时的话术提示记录
 */
public class TipsBean extends BaseBean {
    private Long id;
    //话术
    private String tip;
    //开始时间(秒)
    private long startTime;
    //结束时间(秒)
    private long endTime;
    private String transactionId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Seconds, so a mark 90 seconds in is stored as 90; multiply by 1000 for millisecond APIs.
     */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
