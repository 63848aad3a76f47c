/*
 * Holds the basic configuration as one object: storage prefix mapping, upload frame size, tenant
 * and organization info, product list, upload date and traffic, and whether images are encrypted
 * before upload. Every member is a plain field with a getter and setter, with no validation and no
 * defaults beyond Java's own (null, 0, false).
 */
package com.drarara.kit.bean.basicConfig;

import com.belsatra.repository.bean.BaseBean;

import java.util.List;

/**
 * 基础配置信息
 */
public class BasicConfigBean extends BaseBean {
    //桶前缀映射
    private BucketMapBean bucketMap;
    //上传的图片框大小
    private String framesize;
    //租户号
    private String tenantId;
    //组织号信息
    private OrgBean org;
    //产品码
    private List<ProductBean> productList;
    //上传日期
    private String uploadDate;
    //上传流量
    private int uploadTraffic;
    //上传图片是否需要加密后上传
    private boolean encrypt;

    public BucketMapBean getBucketMap() {
        return bucketMap;
    }

    public void setBucketMap(BucketMapBean bucketMap) {
        this.bucketMap = bucketMap;
    }

    public String getFramesize() {
        return framesize;
    }

    public void setFramesize(String framesize) {
        this.framesize = framesize;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public OrgBean getOrg() {
        return org;
    }

    public void setOrg(OrgBean org) {
        this.org = org;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to the list are seen by
     * this bean; it is null until set.
     */
    public List<ProductBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductBean> productList) {
        this.productList = productList;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public int getUploadTraffic() {
        return uploadTraffic;
    }

    public void setUploadTraffic(int uploadTraffic) {
        this.uploadTraffic = uploadTraffic;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }
}
