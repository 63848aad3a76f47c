/*
 * File entry inside a submitted transaction: media and record identifiers, size and length as
 * text, an untyped location list, and the tips shown during recording. Every field is null until
 * set.
 */
package com.drarara.kit.bean;

import com.belsatra.repository.bean.BaseBean;

import java.util.List;

/**
 * 提交业务单的文件记录
 */
public class UploadRecordBean extends BaseBean {
    /**
     * Elements are typed Object, so readers must check or cast each one.
     */
    private List<Object> locationList;
    private String mediaType;
    private String recordID;
    private String recordName;
    private String videoSize;
    private String videoLength;
    private String type;
    private List<ShowTipsBean> tips;

    public List<Object> getLocationList() {
        return locationList;
    }

    public void setLocationList(List<Object> locationList) {
        this.locationList = locationList;
    }

    /**
     * mediaType and type are separate free-form strings; this class does not relate them.
     */
    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    /**
     * Size and length arrive as strings; parse them before comparing or summing, because text
     * order differs from numeric order, as with 10 and 9.
     */
    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this bean.
     */
    public List<ShowTipsBean> getTips() {
        return tips;
    }

    public void setTips(List<ShowTipsBean> tips) {
        this.tips = tips;
    }
}
