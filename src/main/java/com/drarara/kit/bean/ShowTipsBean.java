/*
 * A prompt to show and the span it covers, as primitive longs that are 0 when unset;
 * UploadRecordBean.getTips holds a list of these. This class fixes no unit for the times.
 */
package com.drarara.kit.bean;

import com.belsatra.repository.bean.BaseBean;

/**
 * 显示的话术提示
 */
public class ShowTipsBean extends BaseBean {
    private String tip;
    private long startTime;
    private long endTime;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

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
}
