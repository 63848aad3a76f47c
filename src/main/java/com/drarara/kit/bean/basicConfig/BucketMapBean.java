/*
 * Holds two prefix strings, one for photos and one for videos, as plain fields whose getters and
 * setters do no checking.
 */
package com.drarara.kit.bean.basicConfig;

import com.belsatra.repository.bean.BaseBean;

public class BucketMapBean extends BaseBean {
    //图片前缀映射
    private String PHOTO;
    //视频前缀映射
    private String VIDEO;

    public String getPHOTO() {
        return PHOTO;
    }

    public void setPHOTO(String PHOTO) {
        this.PHOTO = PHOTO;
    }

    public String getVIDEO() {
        return VIDEO;
    }

    public void setVIDEO(String VIDEO) {
        this.VIDEO = VIDEO;
    }
}
