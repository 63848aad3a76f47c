/*
 * Holds one script section of a product: a main title, its ChildTipsBean sub-items, a
 * TipsReadState marker and a start/end time pair. The times are primitive longs, so they read as 0
 * until set; the title, list and state are null until set.
 */
package com.drarara.kit.bean.basicConfig;

import com.belsatra.repository.bean.BaseBean;
import com.drarara.kit.type.TipsReadState;

import java.util.List;

/**
 * 产品话术
 */
public class ProductTipsBean extends BaseBean {
    private String mainTitle;
    private List<ChildTipsBean> tipsList;
    //录制时设置
    private long startTime;
    /**
     * Set alongside startTime; nothing here keeps endTime at or after startTime.
     */
    private long endTime;
    private TipsReadState tipsType;

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public List<ChildTipsBean> getTipsList() {
        return tipsList;
    }

    public void setTipsList(List<ChildTipsBean> tipsList) {
        this.tipsList = tipsList;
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

    public TipsReadState getTipsType() {
        return tipsType;
    }

    public void setTipsType(TipsReadState tipsType) {
        this.tipsType = tipsType;
    }
}
