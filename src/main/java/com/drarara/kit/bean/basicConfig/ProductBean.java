/*
 * Describes a product by its string id and the list of script entries (ProductTipsBean) that
 * belong to it. The getter hands back the stored list itself.
 */
package com.drarara.kit.bean.basicConfig;

import com.belsatra.repository.bean.BaseBean;

import java.util.List;

/**
 * 产品
 */
public class ProductBean extends BaseBean {
    private String id;
    //话术
    private List<ProductTipsBean> tips;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<ProductTipsBean> getTips() {
        return tips;
    }

    public void setTips(List<ProductTipsBean> tips) {
        this.tips = tips;
    }
}
